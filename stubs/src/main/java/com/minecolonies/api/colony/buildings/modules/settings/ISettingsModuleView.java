// Stand-in for com.minecolonies.api.colony.buildings.modules.settings.ISettingsModuleView (the colony mod).
package com.minecolonies.api.colony.buildings.modules.settings;

public interface ISettingsModuleView {
}
