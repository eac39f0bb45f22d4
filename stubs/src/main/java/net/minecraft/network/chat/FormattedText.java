// Stand-in for net.minecraft.network.chat.FormattedText (Minecraft).
package net.minecraft.network.chat;

public interface FormattedText {
}
