// Stand-in for net.minecraft.world.level.BlockGetter (Minecraft).
package net.minecraft.world.level;

public interface BlockGetter {
}
