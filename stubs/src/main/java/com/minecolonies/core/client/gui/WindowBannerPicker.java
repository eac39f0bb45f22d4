// Stand-in for com.minecolonies.core.client.gui.WindowBannerPicker (the colony mod).
package com.minecolonies.core.client.gui;

public class WindowBannerPicker extends AbstractWindowSkeleton {
}
