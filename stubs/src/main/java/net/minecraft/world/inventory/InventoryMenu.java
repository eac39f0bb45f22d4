// Stand-in for net.minecraft.world.inventory.InventoryMenu (Minecraft).
package net.minecraft.world.inventory;

public class InventoryMenu extends AbstractContainerMenu {
}
