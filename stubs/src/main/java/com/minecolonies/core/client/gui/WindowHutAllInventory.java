// Stand-in for com.minecolonies.core.client.gui.WindowHutAllInventory (the colony mod).
package com.minecolonies.core.client.gui;

public class WindowHutAllInventory extends AbstractWindowSkeleton {
}
