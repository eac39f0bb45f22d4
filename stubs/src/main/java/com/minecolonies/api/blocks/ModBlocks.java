// Stand-in for com.minecolonies.api.blocks.ModBlocks (the colony mod).
package com.minecolonies.api.blocks;

public class ModBlocks {
}
