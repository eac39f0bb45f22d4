// Stand-in for com.minecolonies.api.blocks.ModBlocks (the colony mod).
package com.minecolonies.api.blocks;

/** The colony mod's blocks, set as the mod registers them. */
public class ModBlocks {
    public static AbstractBlockHut<?> blockHutGateHouse;
    public static AbstractBlockHut<?> blockHutTownHall;
    public static AbstractBlockHut<?> blockHutBuilder;
}
