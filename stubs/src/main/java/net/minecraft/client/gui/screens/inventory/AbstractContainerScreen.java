// Stand-in for net.minecraft.client.gui.screens.inventory.AbstractContainerScreen (Minecraft).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;

    public AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.menu = menu;
    }

    protected void containerTick() { }
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) { }
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) { }
    protected boolean hasClickedOutside(double mouseX, double mouseY, int left, int top, int button) { return false; }
}
