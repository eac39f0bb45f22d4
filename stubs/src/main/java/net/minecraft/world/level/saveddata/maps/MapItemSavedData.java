// Stand-in for net.minecraft.world.level.saveddata.maps.MapItemSavedData (Minecraft).
package net.minecraft.world.level.saveddata.maps;

public class MapItemSavedData {
    public int centerX;
    public int centerZ;
    /** A map covers 128 << scale blocks a side. */
    public byte scale;

    public MapItemSavedData(int centerX, int centerZ, byte scale) {
        this.centerX = centerX;
        this.centerZ = centerZ;
        this.scale = scale;
    }
}
