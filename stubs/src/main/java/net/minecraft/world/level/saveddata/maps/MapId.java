// Stand-in for net.minecraft.world.level.saveddata.maps.MapId (Minecraft): a map item's number.
package net.minecraft.world.level.saveddata.maps;

public record MapId(int id) {
}
