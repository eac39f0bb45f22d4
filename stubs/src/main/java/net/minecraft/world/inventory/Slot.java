// Stand-in for net.minecraft.world.inventory.Slot (Minecraft).
package net.minecraft.world.inventory;

public class Slot {
}
