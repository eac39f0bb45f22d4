// Stand-in for com.minecolonies.core.client.gui.WindowClipBoard (the colony mod).
package com.minecolonies.core.client.gui;

public class WindowClipBoard extends AbstractWindowSkeleton {
}
