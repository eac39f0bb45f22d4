// Stand-in for com.minecolonies.api.colony.buildings.modules.ICommonSettingsModule (the colony mod).
package com.minecolonies.api.colony.buildings.modules;

public interface ICommonSettingsModule {
}
