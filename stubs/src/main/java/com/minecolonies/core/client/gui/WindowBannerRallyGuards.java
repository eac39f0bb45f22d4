// Stand-in for com.minecolonies.core.client.gui.WindowBannerRallyGuards (the colony mod).
package com.minecolonies.core.client.gui;

public class WindowBannerRallyGuards extends AbstractWindowSkeleton {
}
