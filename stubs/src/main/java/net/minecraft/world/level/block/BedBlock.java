// Stand-in for net.minecraft.world.level.block.BedBlock (Minecraft).
package net.minecraft.world.level.block;

public class BedBlock extends Block {
}
