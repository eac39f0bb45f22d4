// Stand-in for com.minecolonies.core.client.gui.WindowHutGuide (the colony mod).
package com.minecolonies.core.client.gui;

public class WindowHutGuide extends AbstractWindowSkeleton {
}
