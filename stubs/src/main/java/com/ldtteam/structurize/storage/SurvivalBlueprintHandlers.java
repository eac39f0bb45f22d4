// Stand-in for com.ldtteam.structurize.storage.SurvivalBlueprintHandlers (Structurize).
package com.ldtteam.structurize.storage;

public class SurvivalBlueprintHandlers {
}
