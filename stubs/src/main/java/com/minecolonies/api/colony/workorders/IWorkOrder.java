// Stand-in for com.minecolonies.api.colony.workorders.IWorkOrder (the colony mod).
package com.minecolonies.api.colony.workorders;

public interface IWorkOrder {
    int getID();

    int getPriority();
}
