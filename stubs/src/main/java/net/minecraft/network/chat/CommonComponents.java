// Stand-in for net.minecraft.network.chat.CommonComponents (Minecraft).
package net.minecraft.network.chat;

/**
 * Only two of the game's components.
 */
public class CommonComponents {
    public static final Component GUI_DONE = Component.translatable("gui.done");
    public static final Component GUI_CANCEL = Component.translatable("gui.cancel");
}
