// Stand-in for net.minecraft.nbt.ListTag (Minecraft): a list of tags of one type.
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {
    @Override
    public byte getId() {
        return 9;
    }

    @Override
    public String getAsString() {
        return toString();
    }
}
