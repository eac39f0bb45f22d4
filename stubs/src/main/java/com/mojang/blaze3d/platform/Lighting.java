// Stand-in for com.mojang.blaze3d.platform.Lighting (blaze3d).
package com.mojang.blaze3d.platform;

/** Item lighting; nothing is lit here. */
public class Lighting {
    public static void setupForFlatItems() { }

    public static void setupFor3DItems() { }
}
