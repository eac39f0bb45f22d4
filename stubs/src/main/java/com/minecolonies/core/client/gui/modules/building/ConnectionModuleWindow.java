// Stand-in for com.minecolonies.core.client.gui.modules.building.ConnectionModuleWindow (the colony mod).
package com.minecolonies.core.client.gui.modules.building;

import com.minecolonies.core.client.gui.AbstractModuleWindow;

public class ConnectionModuleWindow extends AbstractModuleWindow<Object> {
}
