// Stand-in for net.minecraft.nbt.CompoundTag (Minecraft): named tags.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new HashMap<>();

    @Override
    public byte getId() {
        return 10;
    }

    @Override
    public String getAsString() {
        return tags.toString();
    }

    public Tag put(String key, Tag value) {
        return tags.put(key, value);
    }

    public void putString(String key, String value) {
        tags.put(key, StringTag.valueOf(value));
    }

    /** The stand-in keeps a UUID as its string form. */
    public void putUUID(String key, UUID value) {
        putString(key, value.toString());
    }

    public boolean hasUUID(String key) {
        if (!(tags.get(key) instanceof StringTag tag)) {
            return false;
        }
        try {
            UUID.fromString(tag.getAsString());
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public UUID getUUID(String key) {
        return UUID.fromString(tags.get(key).getAsString());
    }

    /** Empty when the key is missing or not a string. */
    public String getString(String key) {
        return tags.get(key) instanceof StringTag tag ? tag.getAsString() : "";
    }

    /** The list under the key keeping only elements of the given type id; empty when missing. */
    public ListTag getList(String key, int type) {
        final ListTag out = new ListTag();
        if (tags.get(key) instanceof ListTag list) {
            for (Tag tag : list) {
                if (tag.getId() == type) {
                    out.add(tag);
                }
            }
        }
        return out;
    }
}
