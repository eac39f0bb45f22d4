// Stand-in for com.ldtteam.domumornamentum.block.MateriallyTexturedBlockManager (Domum Ornamentum).
package com.ldtteam.domumornamentum.block;

public class MateriallyTexturedBlockManager {
}
