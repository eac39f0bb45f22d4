// Stand-in for com.minecolonies.core.client.gui.WindowDecorationController (the colony mod).
package com.minecolonies.core.client.gui;

public class WindowDecorationController extends AbstractWindowSkeleton {
}
