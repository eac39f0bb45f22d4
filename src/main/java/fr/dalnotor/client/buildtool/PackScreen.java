/*
 * Style packs are loaded in the background in the constructor, filtered by the caller's predicate;
 * tick polls that future, shuffles the result and rebuilds the rows. layoutRows turns the packs
 * plus the search text into a flat list of header rows and card rows. render, contentHeight and
 * packAt all walk that list top-down, adding up Row.height, so they always agree on where each row
 * sits. init sizes the panel from the window and derives the column count, and the search box
 * re-runs layoutRows on every edit. A left click on a card calls pick, which switches the selected
 * pack and goes back.
 */
package fr.dalnotor.client.buildtool;

import com.ldtteam.blockui.views.BOWindow;
import com.ldtteam.structurize.storage.StructurePackMeta;
import com.ldtteam.structurize.storage.StructurePacks;

import fr.dalnotor.MineColoniesVanillaTweaks;
import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.ScrollArea;
import fr.dalnotor.client.citizen.Tooltip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.Nullable;

/**
 * Full-screen browser for style packs: one card per pack (icon, name, description and authors), grouped under owner headers
 * in alphabetical order. Disabled packs are greyed out and explain why on hover. Search filters by name; picking a pack selects
 * it and returns to the previous window, or closes the screen if there is none.
 */
public final class PackScreen extends Screen {

    private static final int MIN_WIDTH = 340;
    private static final int MAX_WIDTH = 760;
    private static final int MIN_HEIGHT = 222;
    private static final int MARGIN = 16;
    private static final int HEADER = 16;
    private static final int CARD = 58;
    private static final int PICTURE = 48;
    private static final int CARD_WIDTH = 220;

    /**
     * Null means back() closes this screen; otherwise the supplier is asked for a window, which is
     * then opened.
     */
    @Nullable
    private final Supplier<BOWindow> previous;
    private final Predicate<StructurePackMeta> filter;
    /** Either an owner header (owner != null, no packs) or a row of up to {@code columns} pack cards. */
    private record Row(@Nullable String owner, List<StructurePackMeta> packs) {
        /**
         * Headers take 16 pixels and card rows 58, so every walk over rows must add up the same
         * values.
         */
        int height() {
            return owner != null ? HEADER : CARD;
        }
    }

    private final ScrollArea list = new ScrollArea();
    private final Tooltip tooltip = new Tooltip();
    @Nullable
    private CompletableFuture<List<StructurePackMeta>> loading;
    private List<StructurePackMeta> packs = List.of();
    private List<Row> rows = List.of();
    /**
     * Kept on the screen rather than the box, so a re-init after a resize restores the typed text.
     */
    private String search = "";

    private int left;
    private int top;
    private int panelWidth = MIN_WIDTH;
    private int panelHeight = MIN_HEIGHT;
    /**
     * Recomputed in init from the panel width and never below 2.
     */
    private int columns = 2;

    PackScreen(@Nullable Supplier<BOWindow> previous, Predicate<StructurePackMeta> filter) {
        super(Component.translatable("structurize.gui.buildtool.switchpack"));
        this.previous = previous;
        this.filter = filter;
        // waitUntilFinishedLoading blocks on the async pool thread rather than the render thread;
        // if it returns false the list is empty.
        this.loading = CompletableFuture.supplyAsync(() -> StructurePacks.waitUntilFinishedLoading() ? new ArrayList<>(StructurePacks.getPackMetas().stream().filter(filter).toList()) : new ArrayList<>());
    }

    // Group by owner, then split each owner's packs into rows of card columns
    private void layoutRows() {
        // A TreeMap keeps owners in natural string order, so headers come out sorted; the raw
        // owner is the key and is capitalised only for display.
        final Map<String, List<StructurePackMeta>> owners = new TreeMap<>();
        for (StructurePackMeta meta : this.packs) {
            // A blank search keeps every pack; otherwise the name must contain the search text,
            // ignoring case.
            if (!StringUtils.isBlank(this.search) && !StringUtils.containsIgnoreCase(meta.getName(), this.search)) {
                continue;
            }
            owners.computeIfAbsent(meta.getOwner(), key -> new ArrayList<>()).add(meta);
        }
        final List<Row> list = new ArrayList<>();
        for (var entry : owners.entrySet()) {
            list.add(new Row(StringUtils.capitalize(entry.getKey()), List.of()));
            final List<StructurePackMeta> metas = entry.getValue();
            // For example, 5 packs with 2 columns give sublists [0,2), [2,4) and [4,5), so three
            // rows with one card in the last; List.copyOf detaches each row from the subList view.
            for (int i = 0; i < metas.size(); i += columns) {
                list.add(new Row(null, List.copyOf(metas.subList(i, Math.min(metas.size(), i + columns)))));
            }
        }
        this.rows = list;
    }

    /**
     * Example: one owner with 5 packs at 2 columns gives 16 + 3 × 58 = 190.
     */
    private int contentHeight() {
        int h = 0;
        for (Row row : this.rows) {
            h += row.height();
        }
        return h;
    }

    private void pick(StructurePackMeta pack) {
        // Disabled packs are ignored, but mouseClicked still reports the click as handled.
        if (pack.isDisabled()) {
            return;
        }
        Gui.clickSound();
        StructurePacks.switchSelectedPack(pack);
        back();
    }

    private void back() {
        if (this.previous == null) {
            onClose();
        } else {
            this.previous.get().open();
        }
    }

    protected void init() {
        // Example: a 500-wide window gives 500 − 32 = 468, inside [340, 760]. A 200-high window
        // gives 168, raised to 222, so top becomes (200 − 222) / 2 = −11 and the panel overflows
        // the screen.
        this.panelWidth = Math.max(MIN_WIDTH, Math.min(MAX_WIDTH, this.width - (MARGIN * 2)));
        this.panelHeight = Math.max(MIN_HEIGHT, this.height - (MARGIN * 2));
        this.left = (this.width - this.panelWidth) / 2;
        this.top = (this.height - this.panelHeight) / 2;
        // Subtracts 32 of padding before dividing: 468 gives 436 / 220 = 1, raised to 2; the 760
        // maximum gives 728 / 220 = 3.
        this.columns = Math.max(2, (this.panelWidth - 16 - 12 - 4) / CARD_WIDTH);
        // Rows depend on columns, so they are rebuilt whenever init runs.
        layoutRows();

        // Right-aligned, 8 pixels inside the panel's edge and 160 wide.
        final EditBox box = addRenderableWidget(new EditBox(this.font, this.left + this.panelWidth - 8 - 160, this.top + 6, 160, 16, Component.translatable("dalnotor.hut.search")));
        box.setHint(Component.translatable("dalnotor.hut.search").withStyle(ChatFormatting.DARK_GRAY));
        box.setMaxLength(50);
        // The value is set before the responder is attached, so restoring the text does not
        // trigger an extra layout.
        box.setValue(this.search);
        box.setResponder(text -> {
            this.search = text;
            layoutRows();
        });

        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), b -> back()).bounds(this.left + 8, this.top + this.panelHeight - 28, 70, 20).build());
    }

    public void tick() {
        // isDone is also true after a failure. get then throws, the error is logged and packs
        // keeps its previous value. loading is still cleared, so the load is never retried and
        // render switches to the empty message.
        if (this.loading != null && this.loading.isDone()) {
            try {
                final List<StructurePackMeta> loaded = new ArrayList<>(this.loading.get());
                // layoutRows keeps list order inside each owner, so cards within a group appear in
                // a new random order each time the screen is opened.
                Collections.shuffle(loaded);
                this.packs = loaded;
            } catch (Exception e) {
                MineColoniesVanillaTweaks.LOGGER.error("Error resolving style packs", e);
            }
            this.loading = null;
            layoutRows();
        }
    }

    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderTransparentBackground(g);
        Gui.panel(g, this.left, this.top, this.panelWidth, this.panelHeight);
    }

    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        // Cleared every frame, so a tooltip only shows while card() finds a hovered card in this
        // frame.
        this.tooltip.clear();
        g.drawString(this.font, Component.translatable ("dalnotor.buildtool.styles"), this.left + 8, this.top + 10, 0xFF404040, false);

        // The list spans from 28 pixels below the panel top to 34 above its bottom, leaving room
        // for the title and search box above and the cancel button and footer below.
        final int listTop  = this.top  + 28;
        final int listBottom = this.top + this.panelHeight - 34;
        this.list.set(this.left + 8, listTop, this.panelWidth - 16, listBottom - listTop, contentHeight(), 58);
        this.list.begin(g);

        // Shown while loading, or once loaded when the search or filter leaves no rows.
        if (this.loading != null || this.rows.isEmpty()) {
            g.drawString(this.font, Component.translatable(this.loading != null ? "dalnotor.buildtool.loading" : "dalnotor.hut.search_none"), this.list.listX() + 4, this.list.visibleTop() + 6, 0xFFAAAAAA, true);
        }

        final StructurePackMeta selected = StructurePacks.getSelectedPack();
        int rowY = this.list.listY();
        // Example: a 468 panel gives a 452 list width, which is 226 per card over 2 columns.
        final int cardWidth = this.list.listWidth() / this.columns;
        for (Row row : this.rows) {
            final int h = row.height();
            // Only rows overlapping the visible band are drawn, but rowY still advances for every
            // row so later rows keep their positions.
            if (rowY + h >= this.list.visibleTop() && rowY <= this.list.visibleBottom()) {
                if (row.owner() != null) {
                    g.drawString(this.font, row.owner(), this.list.listX() + 4, rowY + 5, 0xFFFFFF55, true);
                } else {
                    for (int i = 0; i < row.packs().size(); i++) {
                        card(g, row.packs().get(i), this.list.listX() + i * cardWidth, rowY, cardWidth, selected, mouseX, mouseY);
                    }
                }
            }
            rowY += h;
        }
        this.list.end(g);

        // The footer is right-aligned, and its width is capped at panelWidth − 100 so it stays
        // clear of the cancel button on the left.
        if (selected != null) {
            final Component current = Component.translatable("dalnotor.buildtool.current", selected.getName());
            g.drawString(this.font, Gui.fit(this.font, current, this.panelWidth - 100), this.left + this.panelWidth - 8 - Math.min(this.font.width(current), this.panelWidth - 100), this.top + this.panelHeight - 22, 0xFF555555, false);
        }
        this.tooltip.render(g, this.font, mouseX, mouseY);
    }

    private void card(GuiGraphics g, StructurePackMeta pack, int x, int y, int w, @Nullable StructurePackMeta selected, int mouseX, int mouseY) {
        // overRows is required so cards scrolled outside the visible band neither highlight nor
        // set a tooltip.
        final boolean hovered = this.list.overRows(mouseX, mouseY) && Gui.inside(mouseX, mouseY, x, y, w, CARD);
        // The selection is matched by name, not by object identity; the selected card's fill takes
        // priority over the hover fill.
        if (selected != null && selected.getName().equals(pack.getName())) {
            g.fill(x, y, x + w, y + CARD, 0x40FFFFFF);
        } else if (hovered) {
            g.fill(x, y, x + w, y + CARD, 0x28FFFFFF);
        }

        final ResourceLocation picture = PackIcons.icon(pack);
        final int px = x + 4;
        final int py = y + 5;
        if (picture != null) {
            g.blit(picture, px, py, 0.0F, 0.0F, PICTURE, PICTURE, PICTURE, PICTURE);
        } else {
            // no icon: draw an enlarged structure block instead
            g.pose().pushPose();
            // The 16-pixel item scaled by 2.5 becomes 40 pixels; offset by 4, it sits centred in
            // the 48-pixel picture slot (4 + 40 + 4).
            g.pose().translate(px + 4, py + 4, 0.0F);
            g.pose().scale(2.5f, 2.5f, 1f);
            g.renderItem(new ItemStack(Items.STRUCTURE_BLOCK), 0, 0);
            g.pose().popPose();
        }

        final int tx = px + PICTURE + 5;
        // The text column runs from 5 pixels right of the picture to 4 pixels inside the card's
        // right edge.
        final int tw = x + w - 4 - tx;
        final int nameColour = pack.isDisabled() ? 0xFFAAAAAA : 0xFFFFFFFF; // GREY or WHITE
        g.drawString(this.font, Gui.fit(this.font, Component.literal(pack.getName()), tw), tx, y + 5, nameColour, true);

        final List<FormattedCharSequence> desc = this.font.split(Component.literal(pack.getDesc() == null ? "" : pack.getDesc()), tw);
        // Only two description lines fit on the card; the hover tooltip adds the full description
        // when it wraps to more.
        for (int i = 0; i < Math.min(2, desc.size()); i++) {
            g.drawString(this.font, desc.get(i), tx, y + 17 + i * 10, 0xFFAAAAAA, true);
        }
        final Component authors = Component.translatable("com.ldtteam.structurize.gui.switchpack.authors", String.join(", ", pack.getAuthors()));
        g.drawString(this.font, Gui.fit(this.font, authors, tw), tx, y + CARD - 14, 0xFF808080, true);

        // Hovered text depends on card properties
        if (hovered) {
            final List<Component> lines = new ArrayList<>();
            lines.add(Component.literal(pack.getName()));
            if (desc.size() > 2) {
                lines.add(Component.literal(pack.getDesc()).withStyle(ChatFormatting.GRAY));
            }
            lines.add(authors.copy().withStyle(ChatFormatting.GRAY));
            // Disabled packs explain themselves in red instead of offering the pick hint.
            lines.add(pack.isDisabled()
                    ? Component.translatable("com.ldtteam.structurize.gui.switchpack.pack_disabled.hover_text", Component.literal("allowPlayerSchematics").withStyle(ChatFormatting.GOLD)).withStyle(ChatFormatting.RED)
                    : Component.translatable("dalnotor.buildtool.pick").withStyle(ChatFormatting.YELLOW));
            this.tooltip.set(lines);
        }
    }

    @Nullable
    private StructurePackMeta packAt(double mouseX, double mouseY) {
        if (!this.list.overRows(mouseX, mouseY)) {
            return null;
        }
        int rowY = this.list.listY();
        final int cardWidth = this.list.listWidth() / this.columns;
        for (Row row : this.rows) {
            if (mouseY >= rowY && mouseY < rowY + row.height()) {
                final int index = (int) ((mouseX - this.list.listX()) / cardWidth);
                return row.owner() == null && index >= 0 && index < row.packs().size() ? row.packs().get(index) : null;
            }
            rowY += row.height();
        }
        return null;
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The scroll area gets the click first, for example for its scrollbar, before cards are
        // hit-tested.
        if (this.list.mouseClicked(mouseX, mouseY)) {
            return true;
        }
        // Only the left button (0) picks a pack.
        final StructurePackMeta pack = button == 0 ? packAt(mouseX, mouseY) : null;
        if (pack != null) {
            pick(pack);
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return this.list.mouseDragged(mouseY) || super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Always forwarded, so a scrollbar drag ends even if the release is handled elsewhere.
        this.list.mouseReleased();
        return super.mouseReleased(mouseX, mouseY, button);
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return this.list.mouseScrolled(mouseX, mouseY, scrollY) || super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    /**
     * The game keeps running while this screen is open.
     */
    public boolean isPauseScreen() {
        return false;
    }
}
