/*
 * Edits a colony flag as an ordered list of banner layers and writes it back to the colony view
 * when Done is pressed. The constructor copies the flag's layers and adds a white base layer when
 * there are none. Layer 0 gives only the base colour, and later layers carry patterns chosen from
 * the grid. Mouse input moves `active` between the existing rows and a trailing "new layer" row,
 * and palette and pattern clicks go through setLayer to recolour, replace or append. Each frame
 * draws the preview, layer list, palette and pattern grid from that same list, and the tooltip is
 * gathered by the helpers and drawn last.
 */
package fr.dalnotor.client.townhall;

import com.minecolonies.api.colony.IColonyView;
import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.vertex.PoseStack;

import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.Tooltip;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.blockentity.BannerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BannerPattern;
import net.minecraft.world.level.block.entity.BannerPatternLayers;

import org.jetbrains.annotations.Nullable;

/**
 * The colony-flag designer. Layers stack bottom-up over the base pattern ; the
 * active row takes both the next added pattern and a colour change. The computed layers
 * are handed back through {@link IColonyView#setColonyFlag(BannerPatternLayers)}, and the
 * preview renders the banner flag model.
 */
public final class BannerScreen extends Screen {

    private static final int WIDTH = 380;
    private static final int HEIGHT = 214;
    /**
     * Caps the rows shown in the layer list, the "new layer" row included, so only this many
     * layers can be reached from the list; see layerRows.
     */
    private static final int MAX_LAYERS = 7;
    private static final int LAYER_ROW = 18;
    private static final int PREVIEW_WIDTH = 70;
    private static final int LAYERS_WIDTH = 112;
    private static final int CELL = 14;
    /**
     * The pattern grid shows PATTERN_COLUMNS by PATTERN_ROWS cells of CELL pixels and scrolls by
     * whole rows.
     */
    private static final int PATTERN_COLUMNS = 10;
    private static final int PATTERN_ROWS = 5;

    private static final ResourceLocation PATTERN =
            ResourceLocation.withDefaultNamespace("container/loom/pattern");
    private static final ResourceLocation PATTERN_HIGHLIGHTED =
            ResourceLocation.withDefaultNamespace("container/loom/pattern_highlighted");
    private static final ResourceLocation PATTERN_SELECTED =
            ResourceLocation.withDefaultNamespace("container/loom/pattern_selected");

    /** Row selected when the screen opens, if above 0. */
    public static int previewActive;

    private final IColonyView colony;
    private final Runnable back;
    private final List<Holder<BannerPattern>> patterns;
    private final List<BannerPatternLayers.Layer> layers;
    private final Holder<BannerPattern> base;
    private final Tooltip tooltip = new Tooltip();

    /**
     * Flag part of the baked banner model, set in init and reused by both preview renderers, which
     * reset its rotation and height before each draw.
     */
    private ModelPart flag;
    /**
     * Dye used for the next pattern click; palette clicks also apply it straight to the active
     * row.
     */
    private DyeColor selected;
    private int active;      // == layers.size() means "new layer"
    /**
     * Index of the first pattern row shown, kept within 0..maxPatternRow by the scroll handler.
     */
    private int patternRow;
    /**
     * Top-left corner of the centred panel, recomputed in init so every layout helper follows a
     * resize.
     */
    private int left;
    private int top;

    public BannerScreen(IColonyView colony,
                        List<Holder<BannerPattern>> patterns,
                        Holder<BannerPattern> base,
                        Runnable back) {
        super(Component.translatable("com.minecolonies.coremod.gui.flag.choose"));
        this.colony = colony;
        this.back = back;
        this.patterns = patterns;
        // Copied into a mutable list so edits stay local until Done; Cancel runs back without
        // writing anything.
        this.layers = new ArrayList<>(colony.getColonyFlag().layers());
        this.base = base;
        // An empty flag gets a white base layer so index 0 always exists; the rest of the screen
        // reads layers.get(0) without a check.
        if (this.layers.isEmpty()) {
            this.layers.add(new BannerPatternLayers.Layer(base, DyeColor.WHITE));
        }
        this.selected = this.layers.get(0).color();
        // Runs after the list is filled because selectLayer reads it; with 2 layers, layerRows()
        // is 3, so a stored 5 becomes row 2, the new-layer row.
        if (previewActive > 0) {
            selectLayer(Math.min(previewActive, layerRows() - 1));
        }
    }

    @Override
    protected void init() {
        // Baked here rather than in the constructor because the minecraft field is only available
        // once the screen is initialised.
        flag = minecraft.getEntityModels().bakeLayer(ModelLayers.BANNER).getChild("flag");
        left = (width - WIDTH) / 2;
        top = (height - HEIGHT) / 2;
        // Two equal buttons share the panel width less the 8px margins and a 6px gap: (380 - 16 -
        // 6) / 2 = 179 each.
        int bw = (WIDTH - 16 - 6) / 2;
        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), b -> back.run())
                .bounds(left + 8, top + HEIGHT - 28, bw, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> done())
                .bounds(left + WIDTH - 8 - bw, top + HEIGHT - 28, bw, 20).build());
    }

    /**
     * Adds every layer, the base included, in list order so layer 0 goes first; a failure is
     * reported and the screen still returns through back.
     */
    private void done() {
        try {
            BannerPatternLayers.Builder builder = new BannerPatternLayers.Builder();
            for (BannerPatternLayers.Layer layer : layers) {
                builder.add(layer);
            }
            colony.setColonyFlag(builder.build());
        } catch (LinkageError | RuntimeException e) {
            TownHallScreens.report(e);
        }
        back.run();
    }

    /** Moves the selection to {@code layer} and picks up that layer's dye. */
    private void selectLayer(int layer) {
        active = layer;
        // The new-layer row has no colour to pick up, so the default dye contrasts with the base:
        // black, or white when the base itself is black.
        if (layer >= layers.size()) {
            selected = layers.get(0).color() == DyeColor.BLACK ? DyeColor.WHITE : DyeColor.BLACK;
        } else {
            selected = layers.get(layer).color();
        }
    }

    /**
     * Writes the active row. {@code pattern} may be null to only recolour. Adding a layer
     * needs a pattern on the "new layer" row, and layer 0 always carries the base pattern.
     */
    private void setLayer(@Nullable Holder<BannerPattern> pattern, DyeColor color) {
        // A recolour on the new-layer row would add a layer with no pattern, so it is ignored; the
        // caller has already kept the dye for the next pattern click.
        if (pattern == null) {
            if (active == layers.size()) {
                return;
            }
            // Row 0 is forced back to the base pattern; other rows keep their own pattern.
            pattern = active == 0 ? base : layers.get(active).pattern();
        }
        // The new-layer row appends and other rows replace in place, so the stacking order of the
        // existing layers never changes.
        if (active == layers.size()) {
            layers.add(new BannerPatternLayers.Layer(pattern, color));
        } else {
            layers.set(active, new BannerPatternLayers.Layer(pattern, color));
        }
    }

    /**
     * Preview column at left + 8, layer list 6px to its right, then palette and patterns 10px
     * after the list, so rightX() is left + 206.
     */
    private int layersX() {
        return left + 8 + PREVIEW_WIDTH + 6;
    }

    private int bodyTop() {
        return top + 30;
    }

    private int rightX() {
        return layersX() + LAYERS_WIDTH + 10;
    }

    private int paletteY() {
        return bodyTop() + 12;
    }

    private int patternsY() {
        // Patterns start below the two palette rows (2 × 18px) plus a 16px gap for their heading.
        return paletteY() + 2 * (CELL + 4) + 16;
    }

    private int layerRows() {
        // One row per layer plus the new-layer row, capped: 6 layers give 7 rows with the last one
        // new; with 7 or more, only the first 7 layers show and none can be added.
        return Math.min(MAX_LAYERS, layers.size() + 1);
    }

    private int maxPatternRow() {
        // Rows beyond the five shown, from a ceiling division: 63 patterns fill 7 rows, giving 2;
        // 43 patterns fill 5, giving 0.
        return Math.max(0, (patterns.size() + PATTERN_COLUMNS - 1) / PATTERN_COLUMNS - PATTERN_ROWS);
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderTransparentBackground(g);
        Gui.panel(g, left, top, WIDTH, HEIGHT);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // super.render draws the background panel and the buttons first; the tooltip is cleared,
        // filled by the helpers below and drawn after them so it sits on top.
        super.render(g, mouseX, mouseY, partialTick);
        tooltip.clear();
        g.drawString(font, Gui.fit(font, getTitle(), WIDTH - 16), left + 8, top + 10, 0xFF404040, false);

        // The body lies between the title and the buttons: 214 - 66 = 148, so the flag is min(132,
        // 110) = 110 high and 55 wide, centred in the 70px preview column.
        int bodyHeight = HEIGHT - 66;
        Gui.inset(g, left + 8, bodyTop(), PREVIEW_WIDTH, bodyHeight);
        int flagHeight = Math.min(bodyHeight - 16, 110);
        int flagWidth = flagHeight / 2;
        drawFlag(g, layers, left + 8 + (PREVIEW_WIDTH - flagWidth) / 2,
                bodyTop() + (bodyHeight - flagHeight) / 2, flagHeight);

        renderLayers(g, mouseX, mouseY, bodyHeight);
        renderPalette(g, mouseX, mouseY);
        renderPatterns(g, mouseX, mouseY);
        tooltip.render(g, font, mouseX, mouseY);
    }

    private void renderLayers(GuiGraphics g, int mouseX, int mouseY, int bodyHeight) {
        int lx = layersX();
        Gui.inset(g, lx, bodyTop(), LAYERS_WIDTH, bodyHeight);
        for (int i = 0; i < layerRows(); i++) {
            int ry = bodyTop() + 2 + i * LAYER_ROW;
            boolean hovered = Gui.inside(mouseX, mouseY, lx + 1, ry, LAYERS_WIDTH - 2, LAYER_ROW);
            // The active row gets the stronger highlight, and hover shading is skipped for it.
            if (i == active) {
                g.fill(lx + 1, ry, lx + LAYERS_WIDTH - 1, ry + LAYER_ROW, 0x40FFFFFF);
            } else if (hovered) {
                g.fill(lx + 1, ry, lx + LAYERS_WIDTH - 1, ry + LAYER_ROW, 0x28FFFFFF);
            }
            Component label;
            if (i < layers.size()) {
                BannerPatternLayers.Layer layer = layers.get(i);
                g.renderItem(new ItemStack(DyeItem.byColor(layer.color())), lx + 3, ry + 1);
                // The base row names only its colour because its pattern is fixed; other rows use
                // the pattern's key with the dye name appended.
                if (i == 0) {
                    label = Component.translatable("com.minecolonies.coremod.gui.flag.base_layer").append(" : ")
                            .append(Component.translatable("color.minecraft." + layer.color().getName()));
                } else {
                    label = Component.translatable(layer.pattern().value().translationKey()
                            + "." + layer.color().getName());
                }
            } else {
                label = Component.translatable("dalnotor.banner.new_layer");
            }
            // Room for the label after the 22px dye-icon margin, less one cell on removable rows
            // to keep the text clear of the remove glyph.
            int textWidth = LAYERS_WIDTH - 24 - (i > 0 && i < layers.size() ? CELL : 0);
            g.drawString(font, Gui.fit(font, label, textWidth), lx + 22, ry + 5,
                    i < layers.size() ? 0xFFFFFFFF : 0xFFAAAAAA, true);

            // The base row and the new-layer row have no remove button; this hit box must match
            // the one in mouseClicked.
            if (i > 0 && i < layers.size()) {
                int bx = lx + LAYERS_WIDTH - CELL;
                boolean overRemove = Gui.inside(mouseX, mouseY, bx - 2, ry + 3, CELL - 2, CELL - 2);
                g.drawString(font, "\u2716", bx, ry + 5, overRemove ? 0xFFFF5555 : 0xFFAAAAAA, true);
                if (overRemove) {
                    tooltip.set(Component.translatable("dalnotor.banner.remove"));
                }
            }

            // The full label is offered as a tooltip only when Gui.fit had to shorten it.
            if (hovered && Gui.isCut(font, label, textWidth)) {
                tooltip.set(label);
            }
        }
    }

    private void renderPalette(GuiGraphics g, int mouseX, int mouseY) {
        g.drawString(font, Component.translatable("dalnotor.banner.colour"),
                rightX() + 1, bodyTop(), 0xFF404040, false);
        DyeColor[] colours = DyeColor.values();
        for (int i = 0; i < colours.length; i++) {
            // Swatches wrap every 8 dyes in 18px steps, the same arithmetic mouseClicked uses for
            // hits.
            int sx = rightX() + (i % 8) * (CELL + 4);
            int sy = paletteY() + (i / 8) * (CELL + 4);
            Gui.slot(g, sx, sy);
            if (colours[i] == selected) {
                // Selection frame: a green square with a grey one drawn inside it, leaving a 1px
                // green border.
                g.fill(sx + 1, sy + 1, sx + CELL + 3, sy + CELL + 3, 0xFF55FF55);
                g.fill(sx + 2, sy + 2, sx + CELL + 2, sy + CELL + 2, 0xFF8B8B8B);
            }
            g.renderItem(new ItemStack(DyeItem.byColor(colours[i])), sx + 1, sy + 1);
            if (Gui.inside(mouseX, mouseY, sx, sy, 18, 18)) {
                Gui.slotHighlight(g, sx, sy);
                tooltip.set(Component.translatable("color.minecraft." + colours[i].getName()));
            }
        }
    }

    private void renderPatterns(GuiGraphics g, int mouseX, int mouseY) {
        int px = rightX();
        int py = patternsY();
        g.drawString(font, Component.translatable("dalnotor.banner.pattern"),
                px + 1, py - 12, 0xFF404040, false);

        // The base row takes no pattern, so a wrapped hint replaces the grid and its scrollbar.
        if (active <= 0) {
            int y = py + 4;
            for (FormattedCharSequence line : font.split(
                    Component.translatable("dalnotor.banner.base_hint"), CELL * PATTERN_COLUMNS + 4)) {
                g.drawString(font, line, px + 1, y, 0xFF555555, false);
                y += 10;
            }
            return;
        }

        // Flat item lighting while the pattern previews are drawn.
        Lighting.setupForFlatItems();
        for (int row = 0; row < PATTERN_ROWS; row++) {
            for (int column = 0; column < PATTERN_COLUMNS; column++) {
                // The cell index counts from the first visible row; cells past the end of the list
                // on the last row stay empty.
                int index = (patternRow + row) * PATTERN_COLUMNS + column;
                if (index >= patterns.size()) {
                    continue;
                }
                int cx = px + column * CELL;
                int cy = py + row * CELL;
                boolean hovered = Gui.inside(mouseX, mouseY, cx, cy, CELL, CELL);
                // Only an existing row has a current pattern, so on the new-layer row no cell is
                // marked as selected.
                boolean current = active < layers.size()
                        && layers.get(active).pattern().equals(patterns.get(index));
                g.blitSprite(current ? PATTERN_SELECTED : (hovered ? PATTERN_HIGHLIGHTED : PATTERN),
                        cx, cy, CELL, CELL);
                renderPattern(g, patterns.get(index), cx, cy);
                if (hovered) {
                    tooltip.set(List.of(
                            Component.translatable(patterns.get(index).value().translationKey() + "."
                                    + selected.getName()),
                            Component.translatable(active == layers.size()
                                    ? "dalnotor.banner.add" : "dalnotor.banner.replace")
                                    .withStyle(ChatFormatting.YELLOW)));
                }
            }
        }
        Lighting.setupFor3DItems();

        int max = maxPatternRow();
        // The scrollbar thumb sits at patternRow / max; a max of 0 pins it at the top and disables
        // it.
        Gui.scrollbar(g, px + CELL * PATTERN_COLUMNS + 4, py, CELL * PATTERN_ROWS,
                max == 0 ? 0 : patternRow / (float) max, max > 0);
    }

    /** One pattern cell : the flag model in grey with the pattern dyed white. */
    private void renderPattern(GuiGraphics g, Holder<BannerPattern> pattern, int x, int y) {
        // A fresh PoseStack is used rather than g.pose(), so the cell position comes from these
        // translate and scale calls alone.
        PoseStack pose = new PoseStack();
        pose.pushPose();
        pose.translate(x + 0.5f, y + 16, 0);
        pose.scale(6f, -6f, 1);
        pose.translate(0.5f, 0.5f, 0);
        pose.translate(0.5f, 0.5f, 0.5f);
        pose.scale(0.6666667f, -0.6666667f, -0.6666667f);
        flag.xRot = 0;
        flag.y = -32f;
        // Flushed right after drawing so each cell's geometry is drawn while the flat item
        // lighting is still set.
        BannerRenderer.renderPatterns(pose, g.bufferSource(), 15728880, OverlayTexture.NO_OVERLAY,
                flag, ModelBakery.BANNER_BASE, true, DyeColor.GRAY,
                new BannerPatternLayers.Builder().add(pattern, DyeColor.WHITE).build());
        pose.popPose();
        g.flush();
    }

    private void drawFlag(GuiGraphics g, List<BannerPatternLayers.Layer> list, int x, int y, int height) {
        if (list.isEmpty()) {
            return;
        }
        // Model scale taken from the target height: a 110px flag gives k = 66.
        float k = height * 0.6f;
        Lighting.setupForFlatItems();
        g.pose().pushPose();
        g.pose().translate(x - k / 12f, y + 11f * k / 6f, 0);
        g.pose().scale(k, k, 1);
        g.pose().translate(0.5f, -0.5f, 0.5f);
        g.pose().scale(0.6666667f, 0.6666667f, -0.6666667f);
        flag.xRot = 0;
        flag.y = -32f;
        // Layer 0 is skipped because its colour is passed below as the banner base; its pattern is
        // never drawn.
        BannerPatternLayers.Builder builder = new BannerPatternLayers.Builder();
        for (int i = 1; i < list.size(); i++) {
            builder.add(list.get(i));
        }
        BannerRenderer.renderPatterns(g.pose(), g.bufferSource(), 15728880, OverlayTexture.NO_OVERLAY,
                flag, ModelBakery.BANNER_BASE, true, list.get(0).color(), builder.build());
        g.pose().popPose();
        g.flush();
        // Restores 3D item lighting so the dye icons drawn afterwards are lit normally.
        Lighting.setupFor3DItems();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0) {
            int lx = layersX();
            for (int i = 0; i < layerRows(); i++) {
                int ry = bodyTop() + 2 + i * LAYER_ROW;
                // The remove box lies inside the row, so it is tested first; otherwise the click
                // would only select the row.
                if (i > 0 && i < layers.size()
                        && Gui.inside(mouseX, mouseY, lx + LAYERS_WIDTH - CELL - 2, ry + 3, CELL - 2, CELL - 2)) {
                    Gui.clickSound();
                    layers.remove(i);
                    // Keeps the same index, clamped to the new size: with 4 layers and row 3
                    // active, removing row 1 leaves 3 layers and moves the selection to row 3, the
                    // new-layer row.
                    selectLayer(Math.min(active, layers.size()));
                    return true;
                }
                if (Gui.inside(mouseX, mouseY, lx + 1, ry, LAYERS_WIDTH - 2, LAYER_ROW)) {
                    Gui.clickSound();
                    selectLayer(i);
                    return true;
                }
            }
            DyeColor[] colours = DyeColor.values();
            for (int i = 0; i < colours.length; i++) {
                int sx = rightX() + (i % 8) * (CELL + 4);
                int sy = paletteY() + (i / 8) * (CELL + 4);
                if (Gui.inside(mouseX, mouseY, sx, sy, 18, 18)) {
                    Gui.clickSound();
                    // The chosen dye is stored even when setLayer ignores it, so it applies to the
                    // next pattern added.
                    selected = colours[i];
                    setLayer(null, selected);
                    return true;
                }
            }
            // Pattern clicks are ignored on the base row, where the grid is hidden.
            if (active > 0 && Gui.inside(mouseX, mouseY, rightX(), patternsY(),
                    CELL * PATTERN_COLUMNS, CELL * PATTERN_ROWS)) {
                // Row and column come from the offset inside the grid; the bounds check rejects
                // empty cells on a partial last row.
                int index = (patternRow + (int) ((mouseY - patternsY()) / CELL)) * PATTERN_COLUMNS
                        + (int) ((mouseX - rightX()) / CELL);
                if (index >= 0 && index < patterns.size()) {
                    Gui.clickSound();
                    setLayer(patterns.get(index), selected);
                    return true;
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // The hot area is 20px wider than the grid so wheel input over the scrollbar also scrolls.
        if (active > 0 && Gui.inside(mouseX, mouseY, rightX(), patternsY(),
                CELL * PATTERN_COLUMNS + 20, CELL * PATTERN_ROWS)) {
            // Moves one row per wheel event whatever its size; wheel up (positive scrollY) moves
            // toward row 0, and the result is clamped to 0..maxPatternRow.
            patternRow = Math.max(0, Math.min(maxPatternRow(), patternRow - (int) Math.signum(scrollY)));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        // Escape (GLFW key 256) runs back like Cancel, dropping unsaved edits, instead of the
        // default close.
        if (key == 256) {
            back.run();
            return true;
        }
        return super.keyPressed(key, scanCode, modifiers);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
