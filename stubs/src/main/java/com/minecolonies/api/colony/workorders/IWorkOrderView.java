// Stand-in for com.minecolonies.api.colony.workorders.IWorkOrderView (the colony mod).
package com.minecolonies.api.colony.workorders;

public interface IWorkOrderView {
}
