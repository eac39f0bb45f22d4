// Stand-in for net.minecraft.client.DeltaTracker (Minecraft): the frame's partial tick.
package net.minecraft.client;

@FunctionalInterface
public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);

    /** A frame at a set partial tick. */
    record Fixed(float partialTick) implements DeltaTracker {
        @Override
        public float getGameTimeDeltaPartialTick(boolean runsNormally) { return partialTick; }
    }
}
