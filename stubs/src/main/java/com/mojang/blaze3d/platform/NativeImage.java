// Stand-in for com.mojang.blaze3d.platform.NativeImage (blaze3d).
package com.mojang.blaze3d.platform;

/** An image kept as pixels in memory. */
public class NativeImage {
    private final int width;
    private final int height;
    public final int[] pixels;

    public NativeImage(Format format, int width, int height, boolean clear) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public NativeImage(int width, int height, boolean clear) { this(Format.RGBA, width, height, clear); }

    public int getWidth() { return width; }
    public int getHeight() { return height; }
    /**
     * No format or bounds check here, so an x past the width spills into the next row; the game
     * throws IllegalArgumentException for a point outside the image.
     */
    public void setPixelRGBA(int x, int y, int abgr) { pixels[y * width + x] = abgr; }

    public enum Format {
        RGBA
    }

    /** Reads a PNG into pixels (ABGR). */
    public static NativeImage read(java.io.InputStream in) throws java.io.IOException {
        java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(in);
        if (image == null) throw new java.io.IOException("Not an image");
        NativeImage result = new NativeImage(image.getWidth(), image.getHeight(), false);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int argb = image.getRGB(x, y);
                result.setPixelRGBA(x, y, (argb & 0xFF00FF00) | ((argb >> 16) & 0xFF) | ((argb & 0xFF) << 16));
            }
        }
        return result;
    }
}
