// Stand-in for net.minecraft.core.Holder (Minecraft).
package net.minecraft.core;

public interface Holder<T> {
}
