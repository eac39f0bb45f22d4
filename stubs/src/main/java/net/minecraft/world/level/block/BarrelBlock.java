// Stand-in for net.minecraft.world.level.block.BarrelBlock (Minecraft).
package net.minecraft.world.level.block;

public class BarrelBlock extends Block {
}
