// Stand-in for net.minecraft.nbt.Tag (Minecraft): one NBT value.
package net.minecraft.nbt;

public interface Tag {
    byte getId();

    String getAsString();
}
