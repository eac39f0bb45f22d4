// Stand-in for net.minecraft.client.multiplayer.ClientPacketListener (Minecraft).
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
}
