// Stand-in for com.minecolonies.api.colony.workorders.WorkOrderType (the colony mod).
package com.minecolonies.api.colony.workorders;

public enum WorkOrderType {
    REPAIR, UPGRADE
}
