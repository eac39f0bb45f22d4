// Stand-in for com.minecolonies.core.client.gui.questlog.WindowQuestLog (the colony mod).
package com.minecolonies.core.client.gui.questlog;

import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.core.client.gui.AbstractWindowSkeleton;

import java.util.LinkedHashMap;
import java.util.Map;

/** Its pages are modules, each holding the colony view. */
public class WindowQuestLog extends AbstractWindowSkeleton {
    /** One page of the log. */
    private static final class Module {
        private final IColonyView colonyView;

        private Module(IColonyView colonyView) {
            this.colonyView = colonyView;
        }
    }

    private final Map<String, Object> moduleMap = new LinkedHashMap<>();

    public WindowQuestLog(IColonyView colonyView) {
        moduleMap.put("inprogress", new Module(colonyView));
    }
}
