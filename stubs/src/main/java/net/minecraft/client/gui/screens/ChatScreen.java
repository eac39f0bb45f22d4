// Stand-in for net.minecraft.client.gui.screens.ChatScreen (Minecraft): the chat input screen.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class ChatScreen extends Screen {
    protected ChatScreen(Component title) { super(title); }

    /** The chat as T or / opens it, with the text typed so far. */
    public ChatScreen(String initial) { this(Component.translatable("chat_screen.title")); }
}
