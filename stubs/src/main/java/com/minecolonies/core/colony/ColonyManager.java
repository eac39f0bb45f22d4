// Stand-in for com.minecolonies.core.colony.ColonyManager (the colony mod): keeps the colony views
// the client knows, in colonyViews, which a run or a test fills.
package com.minecolonies.core.colony;

import com.minecolonies.api.colony.IColonyManager;
import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.api.colony.buildings.views.IBuildingView;
import com.minecolonies.api.compatibility.CompatibilityManager;
import com.minecolonies.api.compatibility.ICompatibilityManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ColonyManager implements IColonyManager {
    public static final ColonyManager INSTANCE = new ColonyManager();

    public final List<IColonyView> colonyViews = new ArrayList<>();
    public final CompatibilityManager compatibilityManager = new CompatibilityManager();

    @Override
    public ICompatibilityManager getCompatibilityManager() {
        return compatibilityManager;
    }

    @Override
    public IColonyView getColonyView(int id, ResourceKey<Level> dimension) {
        for (IColonyView view : colonyViews) {
            if (view.getID() == id && view.getDimension().equals(dimension)) {
                return view;
            }
        }
        return null;
    }

    @Override
    public IBuildingView getBuildingView(ResourceKey<Level> dimension, BlockPos pos) {
        for (IColonyView view : colonyViews) {
            if (view.getDimension().equals(dimension) && view.getClientBuildingManager().getBuilding(pos) != null) {
                return view.getClientBuildingManager().getBuilding(pos);
            }
        }
        return null;
    }

    @Override
    public IColonyView getClosestColonyView(Level level, net.minecraft.core.BlockPos pos) {
        IColonyView closest = null;
        for (IColonyView view : getColonyViews(level)) {
            if (closest == null || view.getCenter().distSqr(pos) < closest.getCenter().distSqr(pos)) {
                closest = view;
            }
        }
        return closest;
    }

    @Override
    public List<IColonyView> getColonyViews(Level level) {
        List<IColonyView> found = new ArrayList<>();
        for (IColonyView view : colonyViews) {
            if (view.getDimension().equals(level.dimension())) {
                found.add(view);
            }
        }
        return found;
    }
}
