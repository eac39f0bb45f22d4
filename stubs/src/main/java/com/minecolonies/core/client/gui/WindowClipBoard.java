// Stand-in for com.minecolonies.core.client.gui.WindowClipBoard (the colony mod).
package com.minecolonies.core.client.gui;

import com.minecolonies.core.client.gui.modules.RequestTreeWindowModule;

public class WindowClipBoard extends AbstractWindowSkeleton {
    private final RequestTreeWindowModule requestTreeWindowModule;
    /** Whether only the important requests are listed. */
    private final boolean showImportant;

    public WindowClipBoard(RequestTreeWindowModule requestTreeWindowModule, boolean showImportant) {
        this.requestTreeWindowModule = requestTreeWindowModule;
        this.showImportant = showImportant;
    }
}
