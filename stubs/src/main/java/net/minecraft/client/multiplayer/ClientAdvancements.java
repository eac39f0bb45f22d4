// Stand-in for net.minecraft.client.multiplayer.ClientAdvancements (Minecraft).
package net.minecraft.client.multiplayer;

public class ClientAdvancements {
}
