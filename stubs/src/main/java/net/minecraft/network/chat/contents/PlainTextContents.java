// Stand-in for net.minecraft.network.chat.contents.PlainTextContents (Minecraft): literal text.
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

public record PlainTextContents(String text) implements ComponentContents {
    public String resolve() { return text; }
}
