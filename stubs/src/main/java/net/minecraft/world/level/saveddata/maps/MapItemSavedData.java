// Stand-in for net.minecraft.world.level.saveddata.maps.MapItemSavedData (Minecraft).
package net.minecraft.world.level.saveddata.maps;

public class MapItemSavedData {
}
