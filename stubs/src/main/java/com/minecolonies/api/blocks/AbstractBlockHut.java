// Stand-in for com.minecolonies.api.blocks.AbstractBlockHut (the colony mod).
package com.minecolonies.api.blocks;

import net.minecraft.world.level.block.Block;

public class AbstractBlockHut<B> extends Block {
    public net.minecraft.network.chat.Component blueprintDisplayName;

    public net.minecraft.network.chat.Component getBlueprintDisplayName() { return blueprintDisplayName; }
}
