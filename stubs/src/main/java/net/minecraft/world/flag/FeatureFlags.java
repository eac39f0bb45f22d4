// Stand-in for net.minecraft.world.flag.FeatureFlags (Minecraft).
package net.minecraft.world.flag;

public class FeatureFlags {
    public static final FeatureFlagSet DEFAULT_FLAGS = new FeatureFlagSet();
}
