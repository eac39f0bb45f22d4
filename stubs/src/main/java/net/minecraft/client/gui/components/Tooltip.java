// Stand-in for net.minecraft.client.gui.components.Tooltip (Minecraft).
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Tooltip {
    public final Component message;

    private Tooltip(Component message) { this.message = message; }

    public static Tooltip create(Component message) { return new Tooltip(message); }
    /**
     * Narration is dropped here; Minecraft's Tooltip keeps it.
     */
    public static Tooltip create(Component message, Component narration) { return new Tooltip(message); }
}
