// Stand-in for com.minecolonies.core.colony.workorders.WorkOrderView (the colony mod): the client view
// of a work order, whose fields a run or a test fills.
package com.minecolonies.core.colony.workorders;

import com.minecolonies.api.colony.buildings.views.IBuildingView;
import com.minecolonies.api.colony.workorders.IWorkOrderView;
import com.minecolonies.api.colony.workorders.WorkOrderType;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

public class WorkOrderView implements IWorkOrderView {
    public int id;
    public int priority;
    /** The builder hut that took the order, null when none has. */
    public BlockPos claimedBy;
    public BlockPos location;
    public Component displayName;
    public WorkOrderType workOrderType;
    public int currentLevel;
    public int targetLevel;
    /** The building views whose lists show this order. */
    public final Set<IBuildingView> shownIn = new HashSet<>();

    public WorkOrderView(int id, Component displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    @Override
    public int getID() {
        return id;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public BlockPos getClaimedBy() {
        return claimedBy;
    }

    @Override
    public BlockPos getLocation() {
        return location;
    }

    @Override
    public Component getDisplayName() {
        return displayName;
    }

    @Override
    public boolean shouldShowIn(IBuildingView view) {
        return shownIn.contains(view);
    }

    /** A builder hut may take an order up to its own level. */
    @Override
    public boolean canBuildIgnoringDistance(BlockPos builder, int level) {
        return level >= targetLevel;
    }

    @Override
    public WorkOrderType getWorkOrderType() {
        return workOrderType;
    }

    @Override
    public int getCurrentLevel() {
        return currentLevel;
    }

    @Override
    public int getTargetLevel() {
        return targetLevel;
    }
}
