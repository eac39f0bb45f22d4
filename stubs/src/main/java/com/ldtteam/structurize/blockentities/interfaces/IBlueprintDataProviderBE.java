// Stand-in for com.ldtteam.structurize.blockentities.interfaces.IBlueprintDataProviderBE (Structurize).
package com.ldtteam.structurize.blockentities.interfaces;

public interface IBlueprintDataProviderBE {
}
