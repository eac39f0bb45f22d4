// Stand-in for net.minecraft.world.level.block.ChestBlock (Minecraft).
package net.minecraft.world.level.block;

public class ChestBlock extends Block {
}
