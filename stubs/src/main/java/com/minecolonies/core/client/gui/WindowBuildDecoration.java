// Stand-in for com.minecolonies.core.client.gui.WindowBuildDecoration (the colony mod): the build request window of a decoration;
// the message it sends for the chosen builder comes from the function the opener gives.
package com.minecolonies.core.client.gui;

import com.ldtteam.common.network.AbstractServerPlayMessage;
import com.ldtteam.structurize.api.RotationMirror;

import com.minecolonies.api.crafting.ItemStorage;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.function.Function;
import net.minecraft.util.Tuple;

import net.minecraft.core.BlockPos;

public class WindowBuildDecoration extends AbstractWindowSkeleton {
    public final BlockPos structurePos;
    public final String packName;
    public final String path;
    public final RotationMirror rotationMirror;
    /** The request message for the builder hut at a position. */
    public final Function<BlockPos, AbstractServerPlayMessage> buildRequestMessage;
    /** The builders to choose from (name, hut position; BlockPos.ZERO is "any"), filled by a run or a test. */
    public final List<Tuple<String, BlockPos>> builders = new ArrayList<>();
    /** The blueprint being loaded; null once it has loaded. */
    public Future<?> blueprintFuture;
    /** What the decoration needs, by item. */
    public final Map<String, ItemStorage> resources = new LinkedHashMap<>();

    private void updateBuilders() {
    }

    /** Once the blueprint has loaded, its resources count. */
    private void updateResources() {
        if (blueprintFuture != null && blueprintFuture.isDone()) {
            blueprintFuture = null;
        }
    }

    public WindowBuildDecoration(BlockPos structurePos, String packName, String path, RotationMirror rotationMirror,
            Function<BlockPos, AbstractServerPlayMessage> buildRequestMessage) {
        this.structurePos = structurePos;
        this.packName = packName;
        this.path = path;
        this.rotationMirror = rotationMirror;
        this.buildRequestMessage = buildRequestMessage;
    }
}
