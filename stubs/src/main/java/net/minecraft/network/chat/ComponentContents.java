// Stand-in for net.minecraft.network.chat.ComponentContents (Minecraft): the own text of a component, resolved when read.
package net.minecraft.network.chat;

public interface ComponentContents {
    String resolve();
}
