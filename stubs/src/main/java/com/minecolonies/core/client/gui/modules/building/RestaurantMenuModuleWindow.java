// Stand-in for com.minecolonies.core.client.gui.modules.building.RestaurantMenuModuleWindow (the colony mod).
package com.minecolonies.core.client.gui.modules.building;

import com.minecolonies.core.client.gui.AbstractModuleWindow;

public class RestaurantMenuModuleWindow extends AbstractModuleWindow<Object> {
}
