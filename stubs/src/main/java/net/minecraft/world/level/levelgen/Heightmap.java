// Stand-in for net.minecraft.world.level.levelgen.Heightmap (Minecraft).
package net.minecraft.world.level.levelgen;

public class Heightmap {

    public enum Types {
        WORLD_SURFACE
    }
}
