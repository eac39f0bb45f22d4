// Stand-in for com.minecolonies.core.colony.buildings.modules.settings.GuardPatrolModeSetting (the colony mod).
package com.minecolonies.core.colony.buildings.modules.settings;

import java.util.List;

public class GuardPatrolModeSetting extends StringSetting {
    public GuardPatrolModeSetting(List<String> settings, String value) {
        super(settings, value);
    }
}
