// Stand-in for com.minecolonies.core.client.gui.modules.RequestTreeWindowModule (the colony mod).
package com.minecolonies.core.client.gui.modules;

import com.minecolonies.core.client.gui.AbstractModuleWindow;

public class RequestTreeWindowModule extends AbstractModuleWindow<Object> {
}
