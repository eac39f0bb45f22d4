/*
 * Draws any container menu as a plain panel whose size comes from its slot positions. The
 * constructor finds the right-most and lowest slot edges, and the top of the highest
 * player-inventory slot. It then sets the image size and places the inventory label 12 pixels
 * above those slots. renderBg frames every slot, and the label is drawn only when the menu has
 * player slots.
 */
package fr.dalnotor.client.dialog;

import fr.dalnotor.client.citizen.Gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

/**
 * Generic container screen drawn as a plain panel with slot frames.
 *
 * Size and the player-inventory label come off the menu's own slot layout,
 * so this isn't hardcoded to any one container's geometry.
 */
public final class ChestLikeScreen<T extends AbstractContainerMenu>
    extends AbstractContainerScreen<T>
{
    private static final int MARGIN = 7;

    /**
     * -1 means the menu has no player-inventory slot.
     */
    private int playerTop = -1;

    public ChestLikeScreen(final T menu, final Inventory inventory,
        final Component title)
    {
        super(menu, inventory, title);

        int maxX = 0;
        int maxY = 0;
        for (final Slot slot : menu.slots)
        {
            // Slots are 16 pixels square, so slot.x + 16 is a slot's right edge.
            maxX = Math.max(maxX, slot.x + 16);
            maxY = Math.max(maxY, slot.y + 16);
            if (slot.container instanceof Inventory
                && (this.playerTop < 0 || slot.y < this.playerTop))
            {
                this.playerTop = slot.y;
            }
        }
        // Width is at least 176. For example, a right edge of 170 gives 170 + 1 + 7 = 178, while a
        // right edge of 150 still gives 176.
        this.imageWidth = Math.max(176, maxX + 1 + MARGIN);
        this.imageHeight = maxY + 1 + MARGIN;
        this.titleLabelY = 6;
        // With no player slots the label is moved to the bottom edge, but renderLabels skips it
        // anyway.
        this.inventoryLabelY = this.playerTop < 0
            ? this.imageHeight
            : this.playerTop - 12;
    }

    @Override
    protected void renderBg(final GuiGraphics g, final float partialTick,
        final int mouseX, final int mouseY)
    {
        Gui.panel(g, this.leftPos, this.topPos, this.imageWidth,
            this.imageHeight);
        for (final Slot slot : this.menu.slots)
        {
            // Frames sit 1 pixel up and left of the slot, around the 16-pixel item area.
            Gui.slot(g, this.leftPos + slot.x - 1, this.topPos + slot.y - 1);
        }
    }

    @Override
    protected void renderLabels(final GuiGraphics g, final int mouseX,
        final int mouseY)
    {
        g.drawString(this.font, this.title, this.titleLabelX, this.titleLabelY,
            0xFF404040, false);
        if (this.playerTop >= 0)
        {
            g.drawString(this.font, this.playerInventoryTitle,
                this.inventoryLabelX, this.inventoryLabelY, 0xFF404040, false);
        }
    }

    @Override
    public void render(final GuiGraphics g, final int mouseX, final int mouseY,
        final float partialTick)
    {
        super.render(g, mouseX, mouseY, partialTick);
        // Hover tooltips are drawn after everything else so they sit on top.
        this.renderTooltip(g, mouseX, mouseY);
    }
}
