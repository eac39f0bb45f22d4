// Stand-in for net.minecraft.client.multiplayer.PlayerInfo (Minecraft).
package net.minecraft.client.multiplayer;

public class PlayerInfo {
}
