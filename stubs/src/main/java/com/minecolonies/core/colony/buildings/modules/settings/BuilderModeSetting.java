// Stand-in for com.minecolonies.core.colony.buildings.modules.settings.BuilderModeSetting (the colony mod).
package com.minecolonies.core.colony.buildings.modules.settings;

public class BuilderModeSetting extends StringSetting {
}
