// Stand-in for net.minecraft.client.DeltaTracker (Minecraft): the frame's partial tick.
package net.minecraft.client;

@FunctionalInterface
public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
