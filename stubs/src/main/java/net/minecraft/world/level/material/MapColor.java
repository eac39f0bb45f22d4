// Stand-in for net.minecraft.world.level.material.MapColor (Minecraft).
package net.minecraft.world.level.material;

/** A map colour: its rgb, shaded by brightness. */
public class MapColor {
    public static final MapColor NONE = new MapColor(0);
    public static final MapColor WATER = new MapColor(0x4040FF);

    public final int col;

    public MapColor(int col) { this.col = col; }

    /** The shaded colour as ABGR, the order images keep pixels in. */
    public int calculateRGBColor(Brightness brightness) {
        int r = (col >> 16 & 0xFF) * brightness.modifier / 255;
        int g = (col >> 8 & 0xFF) * brightness.modifier / 255;
        int b = (col & 0xFF) * brightness.modifier / 255;
        return 0xFF000000 | b << 16 | g << 8 | r;
    }

    public enum Brightness {
        LOW(180), NORMAL(220), HIGH(255);

        public final int modifier;

        Brightness(int modifier) { this.modifier = modifier; }
    }
}
