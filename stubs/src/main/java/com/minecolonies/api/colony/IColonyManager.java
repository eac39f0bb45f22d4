// Stand-in for com.minecolonies.api.colony.IColonyManager (the colony mod): the colony views the
// client knows; getInstance() is the one ColonyManager.INSTANCE, whose colonyViews a run or a test fills.
package com.minecolonies.api.colony;

import com.minecolonies.api.colony.buildings.views.IBuildingView;
import com.minecolonies.api.compatibility.ICompatibilityManager;
import com.minecolonies.core.colony.ColonyManager;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public interface IColonyManager {
    static IColonyManager getInstance() {
        return ColonyManager.INSTANCE;
    }

    /** The view of colony id in that dimension, null when the client has none. */
    IColonyView getColonyView(int id, ResourceKey<Level> dimension);

    /** The views of the colonies in that level's dimension. */
    java.util.List<IColonyView> getColonyViews(Level level);

    /** The building at pos in a colony of that dimension, null when none. */
    IBuildingView getBuildingView(ResourceKey<Level> dimension, BlockPos pos);

    ICompatibilityManager getCompatibilityManager();

    /** The colony of that level's dimension whose center is nearest to pos, null when none. */
    IColonyView getClosestColonyView(Level level, net.minecraft.core.BlockPos pos);
}
