// Stand-in for net.minecraft.network.chat.MutableComponent (Minecraft).
package net.minecraft.network.chat;

public class MutableComponent implements Component {
}
