// Stand-in for Domum Ornamentum's block items (implementations of
// com.ldtteam.domumornamentum.item.interfaces.IDoItem): the item of a block made from materials.
package com.ldtteam.domumornamentum.item.interfaces;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class DoBlockItem extends BlockItem implements IDoItem {
    /** What each material input is, in input order. */
    public final List<ResourceLocation> inputIds = new ArrayList<>();

    public DoBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    @Override public List<ResourceLocation> getInputIds() { return inputIds; }
}
