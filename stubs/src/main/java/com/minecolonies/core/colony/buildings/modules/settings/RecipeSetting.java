// Stand-in for com.minecolonies.core.colony.buildings.modules.settings.RecipeSetting (the colony mod).
package com.minecolonies.core.colony.buildings.modules.settings;

import com.minecolonies.api.colony.buildings.modules.settings.ISetting;

public class RecipeSetting implements ISetting<Object> {
}
