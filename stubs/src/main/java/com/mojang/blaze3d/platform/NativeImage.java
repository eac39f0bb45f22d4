// Stand-in for com.mojang.blaze3d.platform.NativeImage (blaze3d).
package com.mojang.blaze3d.platform;

public class NativeImage {

    public enum Format {
        RGBA
    }
}
