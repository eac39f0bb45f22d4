// Stand-in for net.minecraft.client.gui.components.AbstractWidget (Minecraft).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public class AbstractWidget {
    public AbstractWidget(int x, int y, int width, int height, Component message) { }

    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) { }
    protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) { }
}
