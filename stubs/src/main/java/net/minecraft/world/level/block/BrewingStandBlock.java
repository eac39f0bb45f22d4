// Stand-in for net.minecraft.world.level.block.BrewingStandBlock (Minecraft).
package net.minecraft.world.level.block;

public class BrewingStandBlock extends Block {
}
