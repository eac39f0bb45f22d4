// Stand-in for com.minecolonies.core.colony.buildings.moduleviews.ExpeditionLogModuleView (the colony mod).
package com.minecolonies.core.colony.buildings.moduleviews;

import com.minecolonies.api.colony.buildings.modules.AbstractBuildingModuleView;
import com.minecolonies.core.colony.buildings.modules.expedition.ExpeditionLog;

public class ExpeditionLogModuleView extends AbstractBuildingModuleView {
    public ExpeditionLog log;
    public boolean updated;

    public ExpeditionLog getLog() {
        return log;
    }

    public boolean checkAndResetUpdated() {
        boolean was = updated;
        updated = false;
        return was;
    }
}
