// Stand-in for net.minecraft.nbt.StringTag (Minecraft).
package net.minecraft.nbt;

public final class StringTag implements Tag {
    private final String data;

    private StringTag(String data) {
        this.data = data;
    }

    /**
     * New tag each call, even when empty.
     */
    public static StringTag valueOf(String data) {
        return new StringTag(data);
    }

    @Override
    public byte getId() {
        return 8;
    }

    @Override
    public String getAsString() {
        return data;
    }
}
