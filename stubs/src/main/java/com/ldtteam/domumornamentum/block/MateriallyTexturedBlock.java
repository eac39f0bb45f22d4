// Stand-in for Domum Ornamentum's blocks (implementations of
// com.ldtteam.domumornamentum.block.IMateriallyTexturedBlock): a block made of material components.
package com.ldtteam.domumornamentum.block;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import net.minecraft.world.level.block.Block;

public class MateriallyTexturedBlock extends Block implements IMateriallyTexturedBlock {
    public final List<IMateriallyTexturedBlockComponent> components = new ArrayList<>();

    @Override public Collection<IMateriallyTexturedBlockComponent> getComponents() { return components; }
}
