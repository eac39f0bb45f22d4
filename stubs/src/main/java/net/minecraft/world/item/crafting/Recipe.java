// Stand-in for net.minecraft.world.item.crafting.Recipe (Minecraft): a recipe that can be tested against an input.
package net.minecraft.world.item.crafting;

import net.minecraft.world.level.Level;

public interface Recipe<I> {
    boolean matches(I input, Level level);
}
