// Stand-in for com.minecolonies.core.client.gui.WindowConfirm (the colony mod).
package com.minecolonies.core.client.gui;

public class WindowConfirm extends AbstractWindowSkeleton {
}
