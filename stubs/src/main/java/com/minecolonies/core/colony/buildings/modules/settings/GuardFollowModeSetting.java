// Stand-in for com.minecolonies.core.colony.buildings.modules.settings.GuardFollowModeSetting (the colony mod).
package com.minecolonies.core.colony.buildings.modules.settings;

import java.util.List;

public class GuardFollowModeSetting extends StringSetting {
    public GuardFollowModeSetting(List<String> settings, String value) {
        super(settings, value);
    }
}
