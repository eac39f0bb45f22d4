// Stand-in for com.minecolonies.core.client.gui.map.WindowColonyMap (the colony mod).
package com.minecolonies.core.client.gui.map;

import com.minecolonies.core.client.gui.AbstractWindowSkeleton;

public class WindowColonyMap extends AbstractWindowSkeleton {
}
