// Stand-in for com.ldtteam.domumornamentum.block.components.SimpleRetexturableComponent (Domum Ornamentum): one
// material part of a block.
package com.ldtteam.domumornamentum.block.components;

import com.ldtteam.domumornamentum.block.IMateriallyTexturedBlockComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class SimpleRetexturableComponent implements IMateriallyTexturedBlockComponent {
    public final ResourceLocation id;
    public final Block defaultBlock;
    public final boolean optional;

    public SimpleRetexturableComponent(ResourceLocation id, Block defaultBlock, boolean optional) {
        this.id = id;
        this.defaultBlock = defaultBlock;
        this.optional = optional;
    }

    @Override public ResourceLocation getId() { return id; }
    @Override public Block getDefault() { return defaultBlock; }
    @Override public boolean isOptional() { return optional; }
}
