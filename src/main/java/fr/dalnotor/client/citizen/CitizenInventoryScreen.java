/*
 * Replaces MineColonies' citizen inventory window with a vanilla container screen that keeps
 * MineColonies' own menu, so slots and their syncing stay with that container. The constructor
 * works out the storage row count from the menu's slot count and sizes a CitizenFrame around it.
 * init then anchors the container origin inside that frame and adds a locate button. Rendering
 * draws the frame, a background square under every slot and then the frame's foreground. Clicking
 * another tab closes the container on the server before that page opens. Removing the screen
 * clears MineColonies' active-inventory pointer if it still names the wrapped window.
 */
package fr.dalnotor.client.citizen;

import com.minecolonies.api.colony.ICitizenDataView;
import com.minecolonies.api.inventory.container.ContainerCitizenInventory;
import com.minecolonies.core.client.gui.containers.WindowCitizenInventory;

import fr.dalnotor.client.locate.LocateButton;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.protocol.game.ServerboundContainerClosePacket;
import net.minecraft.world.inventory.Slot;

/// Vanilla-style screen for a citizen's inventory, on MineColonies' own container.
public final class CitizenInventoryScreen extends AbstractContainerScreen<ContainerCitizenInventory> {
    /**
     * Armor and player-inventory slots are subtracted from the menu's slot count to leave the
     * citizen's own storage slots.
     */
    private static final int ARMOR_SLOTS = 4;
    private static final int PLAYER_SLOTS = 36;

    private final WindowCitizenInventory original;
    private final CitizenFrame frame;
    private final int menuRows;

    private final Tooltip tooltip = new Tooltip();

    CitizenInventoryScreen(final WindowCitizenInventory original, final ICitizenDataView citizen) {
        super((ContainerCitizenInventory) original.getMenu(), Minecraft.getInstance().player.getInventory(), original.getTitle());
        this.original = original;
        // Storage rows are leftover slots divided by 9, clamped to 0..8, and any partial row is
        // dropped; for example 67 slots gives (67 - 4 - 36) / 9 = 3 rows.
        this.menuRows = Math.min(8,
            Math.max(0, (((ContainerCitizenInventory) this.menu).slots.size() - ARMOR_SLOTS - PLAYER_SLOTS) / 9));
        // The frame is never sized below 3 rows, even for a smaller inventory.
        this.frame = new CitizenFrame(citizen, CitizenPage.INVENTORY, Math.max(3, this.menuRows));
        this.imageWidth = 265;
        this.imageHeight = this.frame.height();
    }

    @Override
    protected void init() {
        super.init();
        this.frame.layout(this.width, this.height);
        this.leftPos = this.frame.left();
        // Slot coordinates are relative to topPos, so the slots start 12 pixels below the frame's
        // top.
        this.topPos = this.frame.top() + 12;
        this.addRenderableWidget(LocateButton.citizen(this.frame.locateX(), this.frame.locateY(), this.frame.citizen()));
    }

    @Override
    protected void containerTick() {
        this.frame.tick();
    }

    @Override
    protected void renderBg(final GuiGraphics g, final float partialTick, final int mouseX, final int mouseY) {
        this.frame.renderBackground(g);
        for (final Slot slot : ((ContainerCitizenInventory) this.menu).slots) {
            // The -1 offsets make the background square frame the 16-pixel item area.
            Gui.slot(g, this.leftPos + slot.x - 1, this.topPos + slot.y - 1);
        }
        this.frame.renderForeground(g, mouseX, mouseY, true);
    }

    @Override
    protected void renderLabels(final GuiGraphics g, final int mouseX, final int mouseY) {
        // The player inventory label sits below the storage rows: with 3 rows it is drawn at y =
        // 25 + 54 = 79, in dark grey without shadow.
        g.drawString(this.font, this.playerInventoryTitle, 8, 25 + this.menuRows * 18, 0xFF404040, false);
    }

    @Override
    public void render(final GuiGraphics g, final int mouseX, final int mouseY, final float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        // The hovered item's tooltip wins, and returning here skips the frame's tooltip.
        if (this.hoveredSlot != null && this.hoveredSlot.hasItem()) {
            this.renderTooltip(g, mouseX, mouseY);
            return;
        }
        // The tooltip is rebuilt on every frame, so lines from the last frame are cleared first.
        this.tooltip.clear();
        this.frame.collectTooltip(this.tooltip, mouseX, mouseY, true);
        this.tooltip.render(g, this.font, mouseX, mouseY);
    }

    @Override
    public boolean mouseClicked(final double mouseX, final double mouseY, final int button) {
        final CitizenPage tab = this.frame.tabAt(mouseX, mouseY);
        if (tab != null) {
            // A page switch needs a left click, another page's tab and an empty cursor; any click
            // on a tab is consumed either way.
            if (tab != CitizenPage.INVENTORY && button == 0 && this.menu.getCarried().isEmpty()) {
                this.open(tab);
            }
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    protected boolean hasClickedOutside(final double mouseX, final double mouseY,
        final int left, final int top, final int button) {
        // Clicks on the frame around the container area are not treated as outside the container.
        return super.hasClickedOutside(mouseX, mouseY, left, top, button)
            && !this.frame.contains(mouseX, mouseY);
    }

    private void open(final CitizenPage page) {
        final Minecraft mc = this.minecraft;
        if (mc == null || mc.player == null) {
            return;
        }
        // The server is told the container closed, and the client's menu is reset to the player's
        // own inventory before the next page opens; passing no source window sends no button
        // trigger.
        mc.player.connection.send(new ServerboundContainerClosePacket(this.menu.containerId));
        mc.player.containerMenu = mc.player.inventoryMenu;
        CitizenScreens.open(this.frame.citizen(), page, null);
    }

    @Override
    public void removed() {
        super.removed();
        // The pointer is cleared only if it still names this screen's window, so a window opened
        // since is left alone.
        if (WindowCitizenInventory.activeCitizenInventory == this.original) {
            WindowCitizenInventory.activeCitizenInventory = null;
        }
    }
}
