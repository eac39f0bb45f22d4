// Stand-in for net.minecraft.world.flag.FeatureFlags (Minecraft).
package net.minecraft.world.flag;

public class FeatureFlags {
}
