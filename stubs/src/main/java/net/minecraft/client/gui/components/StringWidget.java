// Stand-in for net.minecraft.client.gui.components.StringWidget (Minecraft).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class StringWidget extends AbstractWidget {
    public StringWidget(Component message, Font font) { super(0, 0, 0, 0, message); }
}
