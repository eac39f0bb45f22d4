// Stand-in for net.minecraft.client.multiplayer.ClientLevel (Minecraft).
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    /**
     * Starts at the default flags; Minecraft's ClientLevel takes them from the connection.
     */
    public net.minecraft.world.flag.FeatureFlagSet enabledFeatures = net.minecraft.world.flag.FeatureFlags.DEFAULT_FLAGS;

    /** The loaded entities by id. */
    public final java.util.Map<Integer, net.minecraft.world.entity.Entity> entities = new java.util.HashMap<>();

    public net.minecraft.world.entity.Entity getEntity(int id) { return entities.get(id); }

    public net.minecraft.world.flag.FeatureFlagSet enabledFeatures() { return enabledFeatures; }
}
