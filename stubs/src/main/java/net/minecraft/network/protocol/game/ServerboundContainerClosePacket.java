// Stand-in for net.minecraft.network.protocol.game.ServerboundContainerClosePacket (Minecraft).
package net.minecraft.network.protocol.game;

public class ServerboundContainerClosePacket {
}
