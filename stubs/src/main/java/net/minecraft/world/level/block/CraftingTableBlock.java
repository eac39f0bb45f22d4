// Stand-in for net.minecraft.world.level.block.CraftingTableBlock (Minecraft).
package net.minecraft.world.level.block;

public class CraftingTableBlock extends Block {
}
