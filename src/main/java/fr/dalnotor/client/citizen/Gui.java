package fr.dalnotor.client.citizen;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.Holder;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;

/**
 * Construction primitives and the shared palette. Slots, buttons, scrollers
 * and bars use the vanilla GUI sprites; panels and gender icons are generated
 * textures registered once per size or gender.
 */
public final class Gui {
    private Gui() { }

    // ---- Palette / surfaces ----------------------------------------------

    public static final int LABEL = 0xFF404040;
    public static final int LABEL_SOFT = 0xFF555555;
    public static final int WHITE = 0xFFFFFFFF;
    public static final int LIST_SOFT = 0xFFAAAAAA;
    /**
     * Disabled text shares the soft list grey.
     */
    public static final int DISABLED = LIST_SOFT;
    public static final int GOLD = 0xFFFFAA00;
    public static final int YELLOW = 0xFFFFFF55;
    public static final int GREEN = 0xFF55FF55;
    public static final int RED = 0xFFFF5555;
    private static final int SLOT_DARK = 0xFF373737;
    private static final int SLOT_BODY = 0xFF8B8B8B;
    /** Default body fill of an inset well. */
    public static final int LIST_BODY = LABEL;
    /**
     * Translucent white (alpha 0x28) laid over a row so its text stays readable.
     */
    public static final int ROW_HOVER = 0x28FFFFFF;
    public static final int ROW_SELECTED = 0x40FFFFFF;

    private static final ResourceLocation SLOT = ResourceLocation.withDefaultNamespace("container/slot");
    private static final ResourceLocation BUTTON = ResourceLocation.withDefaultNamespace("widget/button");
    private static final ResourceLocation BUTTON_HIGHLIGHTED = ResourceLocation.withDefaultNamespace("widget/button_highlighted");
    private static final ResourceLocation BUTTON_DISABLED = ResourceLocation.withDefaultNamespace("widget/button_disabled");
    private static final ResourceLocation SCROLLER = ResourceLocation.withDefaultNamespace("container/creative_inventory/scroller");
    private static final ResourceLocation SCROLLER_DISABLED = ResourceLocation.withDefaultNamespace("container/creative_inventory/scroller_disabled");
    private static final ResourceLocation BAR_BACKGROUND = ResourceLocation.withDefaultNamespace("container/villager/experience_bar_background");
    private static final ResourceLocation BAR_CURRENT = ResourceLocation.withDefaultNamespace("container/villager/experience_bar_current");

    public static final int SCROLLER_WIDTH = 12;
    public static final int SCROLLER_HEIGHT = 15;
    public static final int BAR_WIDTH = 102;
    public static final int BAR_HEIGHT = 5;

    /**
     * Generated panel textures, per size, so each dimension is generated once
     * rather than once per frame.
     */
    private static final Map<Long, ResourceLocation> PANELS = new HashMap<>();
    /** Generated gender icons, per gender character. */
    private static final Map<Character, ResourceLocation> GENDERS = new HashMap<>();

    // ---- Surfaces ---------------------------------------------------------

    /** A generated panel texture of exactly {@code w}x{@code h}, drawn at (x, y). */
    public static void panel(GuiGraphics g, int x, int y, int w, int h) {
        // Key packs width into the high 32 bits and height into the low; 100x50 gives (100L << 32)
        // | 50. Each size is registered once and kept for the session.
        ResourceLocation panel = Gui.PANELS.computeIfAbsent((((long) w) << 32) | h,
            key -> register("citizen_panel_" + w + "x" + h, VanillaTextures.panel(w, h)));
        g.blit(panel, x, y, 0, 0, w, h, w, h);
    }

    /** A 10x10 gender icon: female for {@code 'f'}, male otherwise. */
    public static void gender(GuiGraphics g, int x, int y, char which) {
        // Cached per character; only 'f' picks the female art, every other character the male art.
        ResourceLocation icon = Gui.GENDERS.computeIfAbsent(which,
            key -> Gui.register("citizen_gender_" + (which == 'f' ? "female" : "male"),
                VanillaTextures.gender(10, 10, which)));
        g.blit(icon, x, y, 0, 0, 10, 10, 10, 10);
    }

    private static ResourceLocation register(String name, NativeImage image) {
        // Generated textures live under the mod namespace with a "dynamic/" path prefix.
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("dalnotor", "dynamic/" + name);
        Minecraft.getInstance().getTextureManager().register(id, new DynamicTexture(image));
        return id;
    }

    /** Sunken well: dark top/left edge, light bottom/right edge, over a body fill. */
    public static void inset(GuiGraphics g, int x, int y, int w, int h) {
        inset(g, x, y, w, h, LIST_BODY);
    }

    public static void inset(GuiGraphics g, int x, int y, int w, int h, int body) {
        // Body first, then the edges over it. Dark edges stop one pixel short and light edges
        // start one pixel in, so the top-right and bottom-left corners keep the body colour.
        g.fill(x, y, x + w, y + h, body);
        g.fill(x, y, x + w - 1, y + 1, SLOT_DARK);
        g.fill(x, y, x + 1, y + h - 1, SLOT_DARK);
        g.fill(x + 1, y + h - 1, x + w, y + h, WHITE);
        g.fill(x + w - 1, y + 1, x + w, y + h, WHITE);
    }

    // ---- Slots & items ----------------------------------------------------

    /** An 18x18 inventory slot frame whose contents sit at (x+1, y+1). */
    public static void slot(GuiGraphics g, int x, int y) {
        g.blitSprite(SLOT, x, y, 18, 18);
    }

    /** A stack in a slot frame at the origin, with the count overlay; or a placeholder icon. */
    public static void slotItem(GuiGraphics g, Font font, int x, int y, ItemStack stack, ResourceLocation emptyIcon) {
        if (!stack.isEmpty()) {
            // Contents sit 1 px inside the 18x18 frame.
            g.renderItem(stack, x + 1, y + 1);
            g.renderItemDecorations(font, stack, x + 1, y + 1);
        } else if (emptyIcon != null) {
            // A null placeholder draws nothing for an empty stack; a non-null one is looked up in
            // the block atlas.
            TextureAtlasSprite sprite = Minecraft.getInstance().getTextureAtlas(InventoryMenu.BLOCK_ATLAS).apply(emptyIcon);
            g.blit(x + 1, y + 1, 0, 16, 16, sprite);
        }
    }

    /** The vanilla slot-hover overlay, in the slot's inner 16x16. */
    public static void slotHighlight(GuiGraphics g, int x, int y) {
        // Same colour at both ends, so the gradient is a flat translucent fill.
        g.fillGradient(x + 1, y + 1, x + 17, y + 17, 0x80FFFFFF, 0x80FFFFFF);
    }

    // ---- Buttons ----------------------------------------------------------

    public static void button(GuiGraphics g, int x, int y, int w, int h, boolean active, boolean hovered) {
        g.blitSprite(!active ? BUTTON_DISABLED : hovered ? BUTTON_HIGHLIGHTED : BUTTON, x, y, w, h);
    }

    public static void textButton(GuiGraphics g, Font font, int x, int y, int w, int h, String label, boolean active, boolean hovered) {
        button(g, x, y, w, h, active, hovered);
        int colour = active ? WHITE : DISABLED;
        // Centering rounds toward the right: w 60 with a 25 px label puts the text at x + 18.
        // Vertically, 8 is the line height.
        g.drawString(font, label, x + (w - font.width(label) + 1) / 2, y + (h - 8) / 2, colour, true);
    }

    /** A downward-pointing 7x4 wedge with a shadow offset one pixel down and right. */
    public static void dropdownArrow(GuiGraphics g, int x, int y, int colour) {
        // Shadow quarters each RGB channel and keeps the alpha to 6 bits. Masking with 0xFC first
        // stops bits shifting into the next channel: 0xFFFFFFFF gives 0xFC3F3F3F.
        int shadow = (colour & 0xFC000000) | ((colour & 0x00FCFCFC) >> 2);
        // Shadow pass first, so the wedge colour lands on top of it.
        for (int pass = 0; pass < 2; pass++) {
            int o = pass == 0 ? 1 : 0;
            for (int row = 0; row < 4; row++) {
                // Row r spans x+r to x+7-r, giving widths 7, 5, 3, 1.
                g.fill(x + row + o, y + row + o, x + 7 - row + o, y + row + 1 + o, pass == 0 ? shadow : colour);
            }
        }
    }

    /** Vanilla scrollbar; {@code progress} is 0 (top) .. 1 (bottom). */
    public static void scrollbar(GuiGraphics g, int x, int y, int h, float progress, boolean enabled) {
        inset(g, x, y, SCROLLER_WIDTH + 2, h, SLOT_BODY);
        // Thumb travel is the height less the 2 px border and the thumb: h 100 gives 83, and
        // progress 0.5 puts the thumb 42 px down.
        int travel = h - 2 - SCROLLER_HEIGHT;
        // Progress is clamped to 0..1; a disabled thumb stays at the top.
        int offset = enabled ? Math.round(travel * Math.max(0F, Math.min(1F, progress))) : 0;
        g.blitSprite(enabled ? SCROLLER : SCROLLER_DISABLED, x + 1, y + 1 + offset, SCROLLER_WIDTH, SCROLLER_HEIGHT);
    }

    // ---- Toggles / bars / icons -------------------------------------------

    public static ResourceLocation checkbox(boolean selected, boolean highlighted) {
        return ResourceLocation.withDefaultNamespace("widget/checkbox"
            + (selected ? "_selected" : "") + (highlighted ? "_highlighted" : ""));
    }

    /** The vanilla villager experience bar, {@code progress} 0..1. */
    public static void bar(GuiGraphics g, int x, int y, float progress) {
        g.blitSprite(BAR_BACKGROUND, x, y, BAR_WIDTH, BAR_HEIGHT);
        // A zero-width fill is skipped rather than drawn.
        int filled = Math.round(BAR_WIDTH * Math.max(0F, Math.min(1F, progress)));
        if (filled > 0) {
            g.blitSprite(BAR_CURRENT, BAR_WIDTH, BAR_HEIGHT, 0, 0, x, y, filled, BAR_HEIGHT);
        }
    }

    /** The experience bar at {@code width} pixels: the background is clipped from the sprite's left and closed with its 1px right edge. */
    public static void bar(GuiGraphics g, int x, int y, int width, float progress) {
        // The left width-1 columns come from the sprite's left, then its last column closes the
        // right edge. Width must be at least 1.
        g.blitSprite(BAR_BACKGROUND, BAR_WIDTH, BAR_HEIGHT, 0, 0, x, y, width - 1, BAR_HEIGHT);
        g.blitSprite(BAR_BACKGROUND, BAR_WIDTH, BAR_HEIGHT, BAR_WIDTH - 1, 0, x + width - 1, y, 1, BAR_HEIGHT);
        // Fill scales to the given width, not to the sprite width.
        int filled = Math.round(width * Math.max(0F, Math.min(1F, progress)));
        if (filled > 0) {
            g.blitSprite(BAR_CURRENT, BAR_WIDTH, BAR_HEIGHT, 0, 0, x, y, filled, BAR_HEIGHT);
        }
    }

    /** An icon texture drawn whole at {@code w}x{@code h}. */
    public static void icon(GuiGraphics g, ResourceLocation texture, int x, int y, int w, int h) {
        // The whole texture is stretched over w x h.
        g.blit(texture, x, y, w, h, 0, 0, 1, 1, 1, 1);
    }

    // ---- Text -------------------------------------------------------------

    /** Ellipsize {@code text} to fit {@code width} pixels, keeping the beginning of the line. */
    public static FormattedCharSequence fit(Font font, Component text, int width) {
        if (font.width(text) <= width) return text.getVisualOrderText();
        // Room is kept for the ellipsis; max() stops a negative width when the target is narrower
        // than the ellipsis itself.
        FormattedText cut = font.substrByWidth(text, Math.max(0, width - font.width("\u2026")));
        return Language.getInstance().getVisualOrder(FormattedText.composite(cut, FormattedText.of("\u2026")));
    }

    /** True when {@code width} pixels cannot hold {@code text} whole. */
    public static boolean isCut(Font font, Component text, int width) {
        return font.width(text) > width;
    }

    // ---- Input ------------------------------------------------------------

    public static boolean inside(double mouseX, double mouseY, int x, int y, int w, int h) {
        // Half-open box: the right and bottom edges are excluded, matching fill().
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }

    public static void clickSound() {
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
    }
}
