// Stand-in for com.minecolonies.core.client.gui.AbstractWindowSkeleton (the colony mod).
package com.minecolonies.core.client.gui;

import com.ldtteam.blockui.views.BOWindow;

public class AbstractWindowSkeleton extends BOWindow {
}
