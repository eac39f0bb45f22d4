// Stand-in for com.minecolonies.core.client.gui.questlog.WindowQuestLog (the colony mod).
package com.minecolonies.core.client.gui.questlog;

import com.minecolonies.core.client.gui.AbstractWindowSkeleton;

public class WindowQuestLog extends AbstractWindowSkeleton {
}
