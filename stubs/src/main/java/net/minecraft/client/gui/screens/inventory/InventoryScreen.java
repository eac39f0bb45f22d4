// Stand-in for net.minecraft.client.gui.screens.inventory.InventoryScreen (Minecraft).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.InventoryMenu;

public class InventoryScreen extends AbstractContainerScreen<InventoryMenu> {
    public InventoryScreen(InventoryMenu menu, Inventory inventory, Component title) { super(menu, inventory, title); }


    /** Draws the entity in the box, facing the mouse; entities are not drawn here. */
    public static void renderEntityInInventoryFollowsMouse(net.minecraft.client.gui.GuiGraphics graphics, int x1, int y1, int x2, int y2,
            int scale, float yOffset, float mouseX, float mouseY, net.minecraft.world.entity.LivingEntity entity) {
    }
}
