// Stand-in for com.minecolonies.core.colony.buildings.modules.settings.BuilderModeSetting (the colony mod).
package com.minecolonies.core.colony.buildings.modules.settings;

import java.util.List;

public class BuilderModeSetting extends StringSetting {
    public BuilderModeSetting(List<String> settings, String value) {
        super(settings, value);
    }
}
