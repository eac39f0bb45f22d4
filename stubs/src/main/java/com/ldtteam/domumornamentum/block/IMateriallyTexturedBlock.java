// Stand-in for com.ldtteam.domumornamentum.block.IMateriallyTexturedBlock (Domum Ornamentum): a block made of material components.
package com.ldtteam.domumornamentum.block;

import java.util.Collection;

public interface IMateriallyTexturedBlock {
    Collection<IMateriallyTexturedBlockComponent> getComponents();
}
