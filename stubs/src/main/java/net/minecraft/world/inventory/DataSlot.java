// Stand-in for net.minecraft.world.inventory.DataSlot (Minecraft).
package net.minecraft.world.inventory;

public class DataSlot {
}
