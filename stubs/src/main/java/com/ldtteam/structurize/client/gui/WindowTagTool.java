// Stand-in for com.ldtteam.structurize.client.gui.WindowTagTool (Structurize): the tag tool window.
package com.ldtteam.structurize.client.gui;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import com.ldtteam.blockui.views.BOWindow;

public class WindowTagTool extends BOWindow {
    private final List<String> tagOptions;
    private final String currentTag;
    private final BlockPos anchorPos;
    private final Level world;
    private final ItemStack stack;

    public WindowTagTool(List<String> tagOptions, String currentTag, BlockPos anchorPos, Level world, ItemStack stack) {
        this.tagOptions = tagOptions;
        this.currentTag = currentTag;
        this.anchorPos = anchorPos;
        this.world = world;
        this.stack = stack;
    }
}
