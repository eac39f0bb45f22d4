// Stand-in for net.minecraft.world.level.block.state.BlockState (Minecraft): a block with its property
// values.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockState {
    private final Block block;
    public final Map<Property<?>, Object> values = new HashMap<>();

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public boolean isAir() {
        return block == Blocks.AIR;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Property<T> property) {
        // Null for an unset property; Minecraft throws.
        return (T) values.get(property);
    }

    public <T> BlockState setValue(Property<T> property, T value) {
        // Mutates this state; Minecraft returns another one.
        values.put(property, value);
        return this;
    }


    public net.minecraft.world.level.material.MapColor getMapColor(net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos) {
        return block.mapColor;
    }
}
