// Stand-in for com.minecolonies.core.colony.buildings.moduleviews.MinerLevelManagementModuleView (the colony mod).
package com.minecolonies.core.colony.buildings.moduleviews;

import com.minecolonies.api.colony.buildings.modules.AbstractBuildingModuleView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.util.Tuple;

public class MinerLevelManagementModuleView extends AbstractBuildingModuleView {
    /** Per level: the nodes dug and the level's depth. */
    public List<Tuple<Integer, Integer>> levelsInfo;
    /** The level being dug, -1 for none. */
    public int current = -1;
    /** The levels with a repair work order. */
    public final Set<Integer> workOrderLevels = new HashSet<>();

    public boolean doesWorkOrderExist(int level) {
        return workOrderLevels.contains(level);
    }
}
