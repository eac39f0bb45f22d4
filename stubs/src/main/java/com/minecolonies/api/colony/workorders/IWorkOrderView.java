// Stand-in for com.minecolonies.api.colony.workorders.IWorkOrderView (the colony mod).
package com.minecolonies.api.colony.workorders;

import com.minecolonies.api.colony.buildings.views.IBuildingView;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

public interface IWorkOrderView extends IWorkOrder {
    int getID();

    void setPriority(int priority);

    /** The builder hut that took the order, null when none has. */
    BlockPos getClaimedBy();

    BlockPos getLocation();

    Component getDisplayName();

    /** Whether the order belongs in this building's list. */
    boolean shouldShowIn(IBuildingView view);

    /** Whether a builder hut of this level may take the order, wherever it stands. */
    boolean canBuildIgnoringDistance(BlockPos builder, int level);

    WorkOrderType getWorkOrderType();

    int getCurrentLevel();

    int getTargetLevel();
}
