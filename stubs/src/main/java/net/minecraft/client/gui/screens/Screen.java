// Stand-in for net.minecraft.client.gui.screens.Screen (Minecraft).
package net.minecraft.client.gui.screens;

import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Screen {
    protected final Component title;
    protected Minecraft minecraft;

    protected Screen(Component title) { this.title = title; }

    protected void init() { }
    public void tick() { }
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) { }
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) { }
    protected void renderMenuBackground(GuiGraphics graphics) { }
    public boolean isPauseScreen() { return false; }
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) { return false; }
    public boolean charTyped(char codePoint, int modifiers) { return false; }
    public boolean mouseClicked(double mouseX, double mouseY, int button) { return false; }
    public boolean mouseReleased(double mouseX, double mouseY, int button) { return false; }
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) { return false; }
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) { return false; }
    protected void setInitialFocus() { }
    public void repositionElements() { }
    public void onFilesDrop(List<Path> paths) { }
    public void onClose() { }
    public void removed() { }
}
