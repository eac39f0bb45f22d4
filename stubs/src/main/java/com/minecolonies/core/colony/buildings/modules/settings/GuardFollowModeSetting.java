// Stand-in for com.minecolonies.core.colony.buildings.modules.settings.GuardFollowModeSetting (the colony mod).
package com.minecolonies.core.colony.buildings.modules.settings;

public class GuardFollowModeSetting extends StringSetting {
}
