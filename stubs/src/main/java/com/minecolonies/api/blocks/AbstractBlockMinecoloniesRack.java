// Stand-in for com.minecolonies.api.blocks.AbstractBlockMinecoloniesRack (the colony mod).
package com.minecolonies.api.blocks;

import net.minecraft.world.level.block.Block;

public class AbstractBlockMinecoloniesRack extends Block {
}
