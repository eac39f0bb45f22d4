// Stand-in for com.ldtteam.structurize.client.gui.WindowReplaceBlock (Structurize): picks the block that replaces a scanned resource.
package com.ldtteam.structurize.client.gui;

import com.ldtteam.structurize.client.gui.util.ItemPositionsStorage;
import java.util.List;
import net.minecraft.network.chat.Component;


public class WindowReplaceBlock extends WindowSelectRes {
    public final WindowScan origin;
    public final ItemPositionsStorage storage;

    public WindowReplaceBlock(WindowScan origin, ItemPositionsStorage storage) {
        // This offers no blocks and ignores the pick, unlike Structurize, which replaces the
        // scanned resource with the chosen block.
        super(List.of(), false, Component.empty(), null, (stack, amount) -> { });
        this.origin = origin;
        this.storage = storage;
    }
}
