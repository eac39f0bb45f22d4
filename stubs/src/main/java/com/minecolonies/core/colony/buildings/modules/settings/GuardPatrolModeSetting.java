// Stand-in for com.minecolonies.core.colony.buildings.modules.settings.GuardPatrolModeSetting (the colony mod).
package com.minecolonies.core.colony.buildings.modules.settings;

public class GuardPatrolModeSetting extends StringSetting {
}
