// Stand-in for com.ldtteam.structurize.client.gui.WindowShapeTool (Structurize): the shape settings are static; genShape puts a blueprint of that size in the preview.
package com.ldtteam.structurize.client.gui;

import com.ldtteam.structurize.api.Shape;
import com.ldtteam.structurize.blueprints.v1.Blueprint;
import com.ldtteam.structurize.storage.rendering.RenderingCache;
import java.util.Locale;
import net.minecraft.world.item.ItemStack;

public class WindowShapeTool extends AbstractBlueprintManipulationWindow {
    private static int width = 1;
    private static int length = 1;
    private static int height = 1;
    private static int frequency = 1;
    private static Shape shape = Shape.CUBE;
    private static boolean hollow;
    private static ItemStack mainBlock = ItemStack.EMPTY;
    private static ItemStack secondaryBlock = ItemStack.EMPTY;

    public WindowShapeTool() {
        super("shape", 0);
    }

    private void genShape() {
        // The blueprint gets only a name and a size, with no blocks; Structurize fills its shape
        // blueprint with blocks.
        Blueprint blueprint = new Blueprint();
        blueprint.fileName = shape.name().toLowerCase(Locale.ROOT) + (hollow ? "_hollow" : "");
        blueprint.sizeX = width;
        blueprint.sizeY = height;
        blueprint.sizeZ = length;
        RenderingCache.getOrCreateBlueprintPreviewData("shape").setBlueprint(blueprint);
    }
}
