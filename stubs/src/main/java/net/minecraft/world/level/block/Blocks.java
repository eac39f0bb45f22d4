// Stand-in for net.minecraft.world.level.block.Blocks (Minecraft).
package net.minecraft.world.level.block;

public class Blocks {
    public static final Block AIR = new Block();
    /**
     * These are plain Blocks, unlike Minecraft's furnace and brewing stand classes, so instanceof
     * checks for those subclasses fail.
     */
    public static final Block FURNACE = new Block();
    public static final Block BREWING_STAND = new Block();

    static {
        net.minecraft.core.registries.BuiltInRegistries.BLOCK.entries.put(net.minecraft.resources.ResourceLocation.withDefaultNamespace("air"), AIR);
        net.minecraft.core.registries.BuiltInRegistries.BLOCK.entries.put(net.minecraft.resources.ResourceLocation.withDefaultNamespace("furnace"), FURNACE);
        net.minecraft.core.registries.BuiltInRegistries.BLOCK.entries.put(net.minecraft.resources.ResourceLocation.withDefaultNamespace("brewing_stand"), BREWING_STAND);
    }
}
