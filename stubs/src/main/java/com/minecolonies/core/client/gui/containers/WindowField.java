// Stand-in for com.minecolonies.core.client.gui.containers.WindowField (the colony mod).
package com.minecolonies.core.client.gui.containers;

import com.minecolonies.core.client.gui.AbstractWindowSkeleton;

public class WindowField extends AbstractWindowSkeleton {
}
