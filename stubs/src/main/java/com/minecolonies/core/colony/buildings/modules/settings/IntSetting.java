// Stand-in for com.minecolonies.core.colony.buildings.modules.settings.IntSetting (the colony mod).
package com.minecolonies.core.colony.buildings.modules.settings;

import com.minecolonies.api.colony.buildings.modules.settings.ISetting;

public class IntSetting implements ISetting<Integer> {
}
