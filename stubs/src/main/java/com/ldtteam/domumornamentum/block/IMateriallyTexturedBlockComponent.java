// Stand-in for com.ldtteam.domumornamentum.block.IMateriallyTexturedBlockComponent (Domum Ornamentum).
package com.ldtteam.domumornamentum.block;

public interface IMateriallyTexturedBlockComponent {
}
