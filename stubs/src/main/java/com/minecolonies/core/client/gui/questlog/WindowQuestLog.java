// Stand-in for com.minecolonies.core.client.gui.questlog.WindowQuestLog (the colony mod).
package com.minecolonies.core.client.gui.questlog;

import com.minecolonies.core.client.gui.AbstractWindowSkeleton;

import java.util.LinkedHashMap;
import java.util.Map;

/** Its pages are modules, each holding the colony view. */
public class WindowQuestLog extends AbstractWindowSkeleton {
    private final Map<String, Object> moduleMap = new LinkedHashMap<>();

    public WindowQuestLog(Map<String, Object> modules) {
        moduleMap.putAll(modules);
    }
}
