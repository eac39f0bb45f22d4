// Stand-in for net.minecraft.client.gui.screens.ChatScreen (Minecraft).
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class ChatScreen extends Screen {
    protected ChatScreen(Component title) { super(title); }
}
