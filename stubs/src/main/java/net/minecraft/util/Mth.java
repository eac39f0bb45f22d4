// Stand-in for net.minecraft.util.Mth (Minecraft): maths helpers.
package net.minecraft.util;

public class Mth {
    public static double square(double value) { return value * value; }

    public static int clamp(int value, int min, int max) { return Math.min(Math.max(value, min), max); }

    public static double atan2(double y, double x) { return Math.atan2(y, x); }

    /** An angle in degrees brought into [-180, 180). */
    public static double wrapDegrees(double degrees) {
        double wrapped = degrees % 360;
        if (wrapped >= 180) wrapped -= 360;
        if (wrapped < -180) wrapped += 360;
        return wrapped;
    }
}
