// Stand-in for net.minecraft.network.chat.contents.TranslatableContents (Minecraft).
package net.minecraft.network.chat.contents;

public class TranslatableContents {
}
