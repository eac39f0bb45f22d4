// Stand-in for com.minecolonies.core.colony.buildings.modules.settings.BlockSetting (the colony mod).
package com.minecolonies.core.colony.buildings.modules.settings;

import com.minecolonies.api.colony.buildings.modules.settings.ISetting;

public class BlockSetting implements ISetting<Object> {
}
