// Stand-in for net.minecraft.network.chat.HoverEvent (Minecraft).
package net.minecraft.network.chat;

public class HoverEvent {

    public static class Action<T> {
    }
}
