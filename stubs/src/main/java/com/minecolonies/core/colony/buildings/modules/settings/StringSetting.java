// Stand-in for com.minecolonies.core.colony.buildings.modules.settings.StringSetting (the colony mod).
package com.minecolonies.core.colony.buildings.modules.settings;

import com.minecolonies.api.colony.buildings.modules.settings.ISetting;

public class StringSetting implements ISetting<String> {
}
