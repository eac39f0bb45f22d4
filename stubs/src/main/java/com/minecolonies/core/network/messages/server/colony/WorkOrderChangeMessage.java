// Stand-in for com.minecolonies.core.network.messages.server.colony.WorkOrderChangeMessage (the colony mod).
package com.minecolonies.core.network.messages.server.colony;

import com.ldtteam.common.network.AbstractServerPlayMessage;
import com.minecolonies.api.colony.buildings.views.IBuildingView;

/**
 * This stub only stores the arguments. The mod's message is also executed on the server.
 */
public class WorkOrderChangeMessage extends AbstractServerPlayMessage {
    public final IBuildingView building;
    public final int workOrderId;
    public final boolean removeWorkOrder;
    public final int priority;

    public WorkOrderChangeMessage(IBuildingView building, int workOrderId, boolean removeWorkOrder, int priority) {
        this.building = building;
        this.workOrderId = workOrderId;
        this.removeWorkOrder = removeWorkOrder;
        this.priority = priority;
    }
}
