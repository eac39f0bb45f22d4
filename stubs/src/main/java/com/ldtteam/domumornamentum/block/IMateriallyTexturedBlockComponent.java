// Stand-in for com.ldtteam.domumornamentum.block.IMateriallyTexturedBlockComponent (Domum Ornamentum): one material part of a block.
package com.ldtteam.domumornamentum.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public interface IMateriallyTexturedBlockComponent {
    ResourceLocation getId();

    /** The material shown when none is set. */
    Block getDefault();

    boolean isOptional();
}
