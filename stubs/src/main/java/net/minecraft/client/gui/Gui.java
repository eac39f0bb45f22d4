// Stand-in for net.minecraft.client.gui.Gui (Minecraft): keeps the last action-bar message and the chat.
package net.minecraft.client.gui;

import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.Component;

public class Gui {
    public Component overlayMessage;
    private final ChatComponent chat = new ChatComponent();

    public void setOverlayMessage(Component message, boolean animateColor) { overlayMessage = message; }
    public ChatComponent getChat() { return chat; }
}
