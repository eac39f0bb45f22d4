// Stand-in for com.minecolonies.core.colony.buildings.modules.settings.BeekeeperCollectionSetting (the colony mod).
package com.minecolonies.core.colony.buildings.modules.settings;

import java.util.List;

public class BeekeeperCollectionSetting extends StringSetting {
    public BeekeeperCollectionSetting(List<String> settings, String value) {
        super(settings, value);
    }
}
