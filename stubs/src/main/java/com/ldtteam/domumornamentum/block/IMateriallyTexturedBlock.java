// Stand-in for com.ldtteam.domumornamentum.block.IMateriallyTexturedBlock (Domum Ornamentum).
package com.ldtteam.domumornamentum.block;

public interface IMateriallyTexturedBlock {
}
