// Stand-in for net.minecraft.client.gui.components.EditBox (Minecraft).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    public EditBox(Font font, int x, int y, int width, int height, Component message) { super(x, y, width, height, message); }
}
