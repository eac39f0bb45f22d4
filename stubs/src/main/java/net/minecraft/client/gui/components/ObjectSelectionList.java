// Stand-in for net.minecraft.client.gui.components.ObjectSelectionList (Minecraft).
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class ObjectSelectionList<E extends ObjectSelectionList.Entry<E>> extends AbstractWidget {
    public ObjectSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) { super(0, y, width, height, null); }

    public int getRowWidth() { return 0; }
    public void setSelected(E entry) { }

    public static abstract class Entry<E extends ObjectSelectionList.Entry<E>> {
        public void render(GuiGraphics graphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovering, float partialTick) { }
        public boolean mouseClicked(double mouseX, double mouseY, int button) { return false; }
        public Component getNarration() { return null; }
    }
}
