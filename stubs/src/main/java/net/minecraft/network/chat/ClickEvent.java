// Stand-in for net.minecraft.network.chat.ClickEvent (Minecraft): what clicking a piece of chat does.
package net.minecraft.network.chat;

public record ClickEvent(ClickEvent.Action action, String value) {
    public enum Action {
        RUN_COMMAND
    }
}
