// Stand-in for net.minecraft.core.NonNullList (Minecraft).
package net.minecraft.core;

public class NonNullList<E> {
}
