// Stand-in for com.minecolonies.core.client.gui.WindowsBarracksSpies (the colony mod).
package com.minecolonies.core.client.gui;

public class WindowsBarracksSpies extends AbstractWindowSkeleton {
}
