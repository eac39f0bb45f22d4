// Stand-in for net.minecraft.client.DeltaTracker (Minecraft).
package net.minecraft.client;

public class DeltaTracker {
}
