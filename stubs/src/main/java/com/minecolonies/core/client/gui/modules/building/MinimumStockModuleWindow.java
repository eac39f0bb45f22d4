// Stand-in for com.minecolonies.core.client.gui.modules.building.MinimumStockModuleWindow (the colony mod).
package com.minecolonies.core.client.gui.modules.building;

import com.minecolonies.core.client.gui.AbstractModuleWindow;

public class MinimumStockModuleWindow extends AbstractModuleWindow<Object> {
}
