package fr.dalnotor.client.citizen;

import com.mojang.blaze3d.platform.NativeImage;

/**
 * Vanilla-styled textures for the citizen sheet, drawn pixel by pixel into
 * {@link NativeImage}s.
 */
public final class VanillaTextures {

    /* panel colours */
    private static final int K = 0xFF000000; // outline
    /**
     * These are ARGB values. colour() maps each pattern letter to one of them, and gives a darker
     * variant when dim is set.
     */
    private static final int W = 0xFFFFFFFF; // highlight
    private static final int C = 0xFFC6C6C6; // face
    private static final int D = 0xFF555555; // shadow
    /** The panel's fixed corner size, in texels. */
    public static final int CORNER = 7;

    /*   the four corners, '.' transparent */
    private static final String[] TOP_LEFT = {"..KKKKK", ".KWWWWW", "KWWWWWW", "KWWWCCC", "KWWCCCC", "KWWCCCC", "KWWCCCC"};
    /**
     * Every corner pattern must have CORNER rows of CORNER characters each. panelPixel indexes
     * them directly, and a shorter row throws.
     */
    private static final String[] TOP_RIGHT = {"KKKK...", "WWWWK..", "WWWWCK.", "CCCCDDK", "CCCCDDK", "CCCCDDK", "CCCCDDK"};
    private static final String[] BOTTOM_LEFT = {"KWWCCCC", "KWWCCCC", "KWWCCCC", "KWWCCCC", ".KCDDDD", "..KDDDD", "...KKKK"};
    private static final String[] BOTTOM_RIGHT = {"CCCCDDK", "CCCCDDK", "CCCCDDK", "CCCDDDK", "DDDDDDK", "DDDDDK.", "KKKKK.."};
    /* one line across each edge, repeated between the corners */
    private static final String TOP_EDGE = "KWWCCCC";
    /**
     * Each edge string is indexed by depth into its band: the top and bottom edges by row offset,
     * the left and right edges by column offset.
     */
    private static final String BOTTOM_EDGE = "CCCCDDK";
    private static final String LEFT_EDGE = "KWWCCCC";
    private static final String RIGHT_EDGE = "CCCCDDK";

    private VanillaTextures() {
    }

    private static int colour(final char c, final boolean dim) {
        return switch (c) {
            case 'K' -> K; // outline stays black
            case 'W' -> dim ? 0xFFD6D6D6 : W;
            case 'C' -> dim ? 0xFFA9A9A9 : C;
            case 'D' -> dim ? 0xFF4A4A4A : D;
            // Any other character, such as '.', gives 0, a fully transparent texel.
            default -> 0;
        };
    }

    /**
     * The colour of texel ({@code x}, {@code y}) of a {@code w × h} panel :
     * fixed corners, edge lines repeated between them, the face colour inside.
     */
    private static int panelPixel(final int x, final int y, final int w, final int h) {
        return panelPixel(x, y, w, h, false);
    }

    /** As above, in darker shades when {@code dim} is set. */
    private static int panelPixel(final int x, final int y, final int w, final int h, final boolean dim) {
        // Corner tests would overlap if w or h were below 2 × CORNER. panel and tab clamp their
        // sizes to prevent that.
        final boolean left = x < CORNER;
        final boolean right = x >= w - CORNER;
        final boolean top = y < CORNER;
        final boolean bottom = y >= h - CORNER;
        if (top && left) {
            return colour(TOP_LEFT[y].charAt(x), dim);
        } else if (top && right) {
            return colour(TOP_RIGHT[y].charAt(x - (w - CORNER)), dim);
        } else if (bottom && left) {
            return colour(BOTTOM_LEFT[y - (h - CORNER)].charAt(x), dim);
        } else if (bottom && right) {
            return colour(BOTTOM_RIGHT[y - (h - CORNER)].charAt(x - (w - CORNER)), dim);
        } else if (top) {
            return colour(TOP_EDGE.charAt(y), dim);
        } else if (bottom) {
            return colour(BOTTOM_EDGE.charAt(y - (h - CORNER)), dim);
        } else if (left) {
            return colour(LEFT_EDGE.charAt(x), dim);
        } else if (right) {
            return colour(RIGHT_EDGE.charAt(x - (w - CORNER)), dim);
        }
        return dim ? colour('C', true) : C;
    }

    /**
     * A vanilla-styled panel {@code width × height} with fixed 7-texel corners.
     *
     * @param width  clamped to at least 2 × {@link #CORNER}
     * @param height clamped to at least 2 × {@link #CORNER}
     */
    public static NativeImage panel(final int width, final int height) {
        // Clamping to 14 keeps the four 7-texel corners from overlapping.
        final int w = Math.max(width, CORNER * 2);
        final int h = Math.max(height, CORNER * 2);
        final NativeImage image = new NativeImage(w, h, true);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                set(image, x, y, panelPixel(x, y, w, h));
            }
        }
        return image;
    }

    /**
     * Like {@link #panel} but open on one side.
     *
     * @param left {@code true} keeps the left edge and leaves the right side
     *             open, else the right edge is kept and the left side open
     */
    public static NativeImage tab(final int width, final int height, final boolean left) {
        return tab(width, height, left, false);
    }

    /**
     * A tab panel, in darker shades when {@code dim} is set.
     */
    public static NativeImage tab(
            final int width, final int height, final boolean left, final boolean dim) {
        // A minimum width of 8 makes full at least 15, which is more than 2 × CORNER, so the
        // corners of the virtual panel never overlap.
        final int w = Math.max(width, 8);
        final int h = Math.max(height, CORNER * 2);
        // The tab is cut from a panel CORNER texels wider. A left tab draws columns 0..w−1, so the
        // right corner, which starts at w, is never drawn. A right tab shifts by CORNER to skip
        // the left corner. For example, w = 20 gives full = 27.
        final int full = w + CORNER; // the panel width the visible part is cut from
        final NativeImage image = new NativeImage(w, h, true);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                set(image, x, y, panelPixel(left ? x : x + CORNER, y, full, h, dim));
            }
        }
        return image;
    }

    /*
     * 9x9 glyphs for male, female and unknown gender, drawn as a dark shadow
     * pass offset one pixel, then the coloured glyph on top.
     */
    private static final String[] MALE = {".....####", "......###", ".....#.##", "....#...#", ".###.....", "#...#....", "#...#....", "#...#....", ".###....."};
    private static final String[] FEMALE = {"...###...", "..#...#..", "..#...#..", "..#...#..", "...###...", "....#....", "..#####..", "....#....", "....#...."};
    private static final String[] UNKNOWN = {"...###...", "..#...#..", "......#..", ".....#...", "....#....", "....#....", ".........", "....#....", "........."};

    /**
     * The 9x9 glyph for a gender — 'm' male, 'f' female, anything else the
     * question mark — drawn centred into {@code width x height} pixels (at least
     * 10 each), scaling the pixel pattern up, on a transparent background.
     */
    public static NativeImage gender(final int width, final int height, final char gender) {
        final String[] pattern = gender == 'm' ? MALE : gender == 'f' ? FEMALE : UNKNOWN;
        final int colour = gender == 'm' ? 0xFF5B8CFF : gender == 'f' ? 0xFFFF6FCF : 0xFFAAAAAA;
        final int w = Math.max(width, 10);
        final int h = Math.max(height, 10);
        // The scale is the largest whole number for which 9 × scale + 1 fits both sides, leaving
        // one pixel for the shadow. For example, 30 × 30 gives scale 3, a 28-pixel glyph and an
        // offset of 1.
        final int scale = Math.max(1, Math.min((w - 1) / 9, (h - 1) / 9));
        final int ox = (w - 9 * scale - 1) / 2;
        final int oy = (h - 9 * scale - 1) / 2;
        final NativeImage image = new NativeImage(w, h, true);
        // The shadow pass runs first, shifted by one pixel. The coloured pass then overwrites it,
        // so the shadow shows only below and to the right.
        for (int pass = 0; pass < 2; pass++) {
            final int shift = pass == 0 ? 1 : 0;
            final int c = pass == 0 ? 0xFF3F3F3F : colour;
            for (int y = 0; y < 9; y++) {
                for (int x = 0; x < 9; x++) {
                    if (pattern[y].charAt(x) == '#') {
                        for (int dy = 0; dy < scale; dy++) {
                            for (int dx = 0; dx < scale; dx++) {
                                safeSet(image, ox + x * scale + dx + shift, oy + y * scale + dy + shift, c);
                            }
                        }
                    }
                }
            }
        }
        return image;
    }

    /* NativeImage stores pixels as ABGR: convert from ARGB */
    private static void set(final NativeImage image, final int x, final int y, final int argb) {
        // The ">>>" shift keeps alpha from being sign-extended. Red and blue swap places, so
        // 0xFF5B8CFF is stored as 0xFFFF8C5B.
        final int a = argb >>> 24, r = (argb >> 16) & 0xFF, g = (argb >> 8) & 0xFF, b = argb & 0xFF;
        image.setPixelRGBA(x, y, (a << 24) | (b << 16) | (g << 8) | r);
    }

    private static void safeSet(final NativeImage image, final int x, final int y, final int argb) {
        if (x >= 0 && y >= 0 && x < image.getWidth() && y < image.getHeight()) {
            set(image, x, y, argb);
        }
    }
}
