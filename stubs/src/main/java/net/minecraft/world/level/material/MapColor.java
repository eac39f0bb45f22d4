// Stand-in for net.minecraft.world.level.material.MapColor (Minecraft).
package net.minecraft.world.level.material;

public class MapColor {

    public enum Brightness {
        LOW, NORMAL, HIGH
    }
}
