// Stand-in for net.minecraft.world.level.block.Block (Minecraft).
package net.minecraft.world.level.block;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

public class Block implements ItemLike {
    /** The item of this block, null when it has none. */
    public Item item;

    public Item asItem() { return item; }


    /** Its colour on maps. */
    public net.minecraft.world.level.material.MapColor mapColor = net.minecraft.world.level.material.MapColor.NONE;
    private net.minecraft.world.level.block.state.BlockState defaultState;

    public net.minecraft.world.level.block.state.BlockState defaultBlockState() {
        if (defaultState == null) defaultState = new net.minecraft.world.level.block.state.BlockState(this);
        return defaultState;
    }

    /** "block.<namespace>.<path>" of its registry id. */
    public String getDescriptionId() {
        var key = net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(this);
        return "block." + key.getNamespace() + "." + key.getPath();
    }

    /** block.<namespace>.<path> of its registry id. */
    public net.minecraft.network.chat.MutableComponent getName() {
        var key = net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(this);
        return net.minecraft.network.chat.Component.translatable("block." + key.getNamespace() + "." + key.getPath());
    }
}
