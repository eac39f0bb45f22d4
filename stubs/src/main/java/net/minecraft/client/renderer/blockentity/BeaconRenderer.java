// Stand-in for net.minecraft.client.renderer.blockentity.BeaconRenderer (Minecraft).
package net.minecraft.client.renderer.blockentity;

public class BeaconRenderer {
}
