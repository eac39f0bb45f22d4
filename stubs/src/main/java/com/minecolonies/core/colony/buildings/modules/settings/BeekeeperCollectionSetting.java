// Stand-in for com.minecolonies.core.colony.buildings.modules.settings.BeekeeperCollectionSetting (the colony mod).
package com.minecolonies.core.colony.buildings.modules.settings;

public class BeekeeperCollectionSetting extends StringSetting {
}
