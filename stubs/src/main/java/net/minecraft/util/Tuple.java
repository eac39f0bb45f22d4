// Stand-in for net.minecraft.util.Tuple (Minecraft).
package net.minecraft.util;

public class Tuple<A, B> {
}
