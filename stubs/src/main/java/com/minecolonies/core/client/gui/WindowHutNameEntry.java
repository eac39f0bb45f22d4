// Stand-in for com.minecolonies.core.client.gui.WindowHutNameEntry (the colony mod).
package com.minecolonies.core.client.gui;

public class WindowHutNameEntry extends AbstractWindowSkeleton {
}
