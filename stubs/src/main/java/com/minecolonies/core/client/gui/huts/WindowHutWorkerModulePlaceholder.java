// Stand-in for com.minecolonies.core.client.gui.huts.WindowHutWorkerModulePlaceholder (the colony mod).
package com.minecolonies.core.client.gui.huts;

import com.minecolonies.core.client.gui.AbstractBuildingWindow;

public class WindowHutWorkerModulePlaceholder extends AbstractBuildingWindow<Object> {
}
