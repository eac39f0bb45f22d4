// Stand-in for com.minecolonies.core.client.gui.WindowBuildingBrowser (the colony mod): the blueprints of one hut
// block, loaded in the background.
package com.minecolonies.core.client.gui;

import com.ldtteam.structurize.storage.StructurePackMeta;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;

public class WindowBuildingBrowser extends AbstractWindowSkeleton {
    /** One blueprint of the hut. */
    public record BuildingInfo(StructurePackMeta pack, String path, Set<Integer> levels, BlockPos size, boolean parent, boolean invisible) {
    }

    private final Block block;
    /** The list being loaded; null once loaded. */
    private Future<List<BuildingInfo>> futureBuildings;
    private List<BuildingInfo> buildings;
    private final AtomicInteger currentProgress = new AtomicInteger();
    private int totalProgress;

    public WindowBuildingBrowser(Block block, Future<List<BuildingInfo>> futureBuildings, int totalProgress) {
        this.block = block;
        this.futureBuildings = futureBuildings;
        this.totalProgress = totalProgress;
    }

    /**
     * The stub only stores the loaded list and shows nothing, unlike the colony mod's browser,
     * which lists the hut's blueprints.
     */
    @Override
    public void onUpdate() {
        if (futureBuildings != null && futureBuildings.isDone()) {
            try {
                buildings = futureBuildings.get();
            } catch (InterruptedException | ExecutionException e) {
                throw new IllegalStateException(e);
            }
            futureBuildings = null;
        }
    }
}
