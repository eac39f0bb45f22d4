// Stand-in for net.minecraft.network.chat.ClickEvent (Minecraft).
package net.minecraft.network.chat;

public class ClickEvent {

    public enum Action {
        RUN_COMMAND
    }
}
