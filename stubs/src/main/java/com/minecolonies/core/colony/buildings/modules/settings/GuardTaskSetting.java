// Stand-in for com.minecolonies.core.colony.buildings.modules.settings.GuardTaskSetting (the colony mod).
package com.minecolonies.core.colony.buildings.modules.settings;

import java.util.List;

public class GuardTaskSetting extends StringSetting {
    public GuardTaskSetting(List<String> settings, String value) {
        super(settings, value);
    }
}
