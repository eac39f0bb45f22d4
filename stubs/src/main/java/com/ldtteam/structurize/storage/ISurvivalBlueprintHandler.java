// Stand-in for com.ldtteam.structurize.storage.ISurvivalBlueprintHandler (Structurize).
package com.ldtteam.structurize.storage;

public interface ISurvivalBlueprintHandler {
}
