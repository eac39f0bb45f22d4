/*
 * Stores each player's custom name lists as save data on the overworld, shared server-wide. get
 * loads or creates the instance, lists reads it, and set replaces a player's lists and marks the
 * data dirty so that save runs later. save and load use one NBT shape: a "players" list of
 * UUID-tagged compounds, each holding name lists with one string list per column.
 */
package fr.dalnotor.names;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import fr.dalnotor.names.NameList.Column;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public final class NamePools extends SavedData {
	private static final String ID = "dalnotor_citizen_names";
	private final Map<UUID, List<NameList>> pools = new HashMap<>();
	/**
	 * The first call builds the instance from stored data through load, or creates an empty one.
	 */
	public static NamePools get(MinecraftServer server) { return server.overworld().getDataStorage().computeIfAbsent(new Factory<>(NamePools::new, NamePools::load), ID); }
	/**
	 * An unknown player gets an immutable empty list, never null.
	 */
	public List<NameList> lists(UUID player) { return pools.getOrDefault(player, List.of()); }
	public void set(UUID player, List<NameList> lists) {
		// An empty list removes the player's entry. Only a removal that actually happened marks
		// the data dirty.
		if (lists.isEmpty()) { if (pools.remove(player) != null) setDirty(); return; }
		// List.copyOf stores an immutable snapshot, so later edits to the caller's list are not
		// seen.
		pools.put(player, List.copyOf(lists)); setDirty();
	}

	// NBT type ids: 10 = compound, 8 = string
	private static NamePools load(CompoundTag tag, HolderLookup.Provider registries) {
		var data = new NamePools(); var players = tag.getList("players", 10);
		for (Tag value : players) {
			var player = (CompoundTag) value; var lists = new ArrayList<NameList>();
			for (Tag raw : player.getList("lists", 10)) { var list = (CompoundTag) raw; lists.add(new NameList(list.getString("id"), list.getString("name"), strings(list, Column.MALE), strings(list, Column.FEMALE), strings(list, Column.SURNAMES))); }
			// Entries with no UUID or no lists are dropped. This matches set, which never stores
			// an empty list.
			if (player.hasUUID("player") && !lists.isEmpty()) data.pools.put(player.getUUID("player"), lists);
		}
		return data;
	}
	private static List<String> strings(CompoundTag tag, Column column) { var out = new ArrayList<String>(); tag.getList(column.key(), 8).forEach(t -> out.add(t.getAsString())); return out; }
	@Override public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
		var players = new ListTag(); pools.forEach((uuid, lists) -> {
			var player = new CompoundTag(); player.putUUID("player", uuid); var entries = new ListTag();
			for (var list : lists) { var t = new CompoundTag(); t.putString("id", list.id()); t.putString("name", list.name()); for (var column : Column.values()) { var names = new ListTag(); list.get(column).forEach(name -> names.add(StringTag.valueOf(name))); t.put(column.key(), names); } entries.add(t); }
			player.put("lists", entries); players.add(player);
		});
		tag.put("players", players); return tag;
	}
}
