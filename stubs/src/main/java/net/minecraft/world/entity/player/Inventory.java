// Stand-in for net.minecraft.world.entity.player.Inventory (Minecraft).
package net.minecraft.world.entity.player;

public class Inventory {
}
