// Stand-in for net.minecraft.network.chat.CommonComponents (Minecraft).
package net.minecraft.network.chat;

public class CommonComponents {
}
