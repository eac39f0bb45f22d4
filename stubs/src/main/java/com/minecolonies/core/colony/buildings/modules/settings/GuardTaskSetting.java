// Stand-in for com.minecolonies.core.colony.buildings.modules.settings.GuardTaskSetting (the colony mod).
package com.minecolonies.core.colony.buildings.modules.settings;

public class GuardTaskSetting extends StringSetting {
}
