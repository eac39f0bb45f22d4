// Stand-in for net.minecraft.world.inventory.AbstractContainerMenu (Minecraft).
package net.minecraft.world.inventory;

public class AbstractContainerMenu {
}
