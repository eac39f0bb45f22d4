// Stand-in for com.ldtteam.structurize.client.gui.WindowExtendedBuildTool (Structurize): the build tool window; with a selection callback it picks a blueprint for its opener.
package com.ldtteam.structurize.client.gui;

import com.ldtteam.structurize.blueprints.v1.Blueprint;
import java.util.function.BiConsumer;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import com.ldtteam.structurize.storage.rendering.RenderingCache;

public class WindowExtendedBuildTool extends AbstractBlueprintManipulationWindow {
    private final BiConsumer<WindowExtendedBuildTool, Blueprint> selectionCallback;
    private final Predicate<Blueprint> availableBlueprintPredicate;
    private final HolderLookup.Provider provider;

    public WindowExtendedBuildTool(BlockPos pos, int groundstyle, BiConsumer<WindowExtendedBuildTool, Blueprint> selectionCallback,
            Predicate<Blueprint> availableBlueprintPredicate, HolderLookup.Provider provider) {
        super("blueprint", groundstyle);
        this.selectionCallback = selectionCallback;
        this.availableBlueprintPredicate = availableBlueprintPredicate;
        this.provider = provider;
        // The preview starts where the tool was used.
        if (pos != null) {
            RenderingCache.getOrCreateBlueprintPreviewData("blueprint").setPos(pos);
        }
    }

    public WindowExtendedBuildTool(BlockPos pos, int groundstyle, HolderLookup.Provider provider) {
        this(pos, groundstyle, null, null, provider);
    }
}
