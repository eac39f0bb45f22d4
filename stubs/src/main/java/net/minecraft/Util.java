// Stand-in for net.minecraft.Util (Minecraft).
package net.minecraft;

public class Util {
    /** Milliseconds of a steady clock. */
    public static long getMillis() {
        return System.nanoTime() / 1_000_000L;
    }
}
