// Stand-in for com.ldtteam.domumornamentum.block.ModBlocks (Domum Ornamentum).
package com.ldtteam.domumornamentum.block;

public class ModBlocks {
}
