// Stand-in for net.minecraft.core.component.DataComponentType (Minecraft): the key of one kind of
// data an item stack carries.
package net.minecraft.core.component;

public interface DataComponentType<T> {
    /** A new component type, told apart from others by identity. */
    static <T> DataComponentType<T> create() {
        return new DataComponentType<>() { };
    }
}
