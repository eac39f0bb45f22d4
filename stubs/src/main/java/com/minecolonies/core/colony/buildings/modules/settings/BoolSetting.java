// Stand-in for com.minecolonies.core.colony.buildings.modules.settings.BoolSetting (the colony mod).
package com.minecolonies.core.colony.buildings.modules.settings;

import com.minecolonies.api.colony.buildings.modules.settings.ISetting;

public class BoolSetting implements ISetting<Boolean> {
}
