// Stand-in for net.minecraft.world.flag.FeatureFlagSet (Minecraft).
package net.minecraft.world.flag;

public class FeatureFlagSet {
}
