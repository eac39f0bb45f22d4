package fr.dalnotor.client.hud;

import com.minecolonies.core.colony.buildings.utils.BuildingBuilderResource;

import fr.dalnotor.client.PinnedBuilders;
import fr.dalnotor.client.data.BuilderRef;
import fr.dalnotor.client.data.HudSnapshot;
import fr.dalnotor.config.HudConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Lays out and draws the HUD panels for a {@link HudSnapshot}.
 *
 * <p>Layout happens on the data <em>and</em> on the font metrics, since a panel is always drawn at
 * most as wide as everything in it (clamped to {@link #MIN_WIDTH}/{@link #MAX_WIDTH}), with long
 * names truncated in place rather than wrapped.
 *
 * <p>The layout is cached and only recomputed when the snapshot instance or one of the display
 * settings changes; renders are far more frequent than snapshot updates.
 */
public final class HudRenderer {

    /**
     * The single instance holds the layout cache, so the HUD layer and the editor share it and
     * reuse each other's layout.
     */
    public static final HudRenderer INSTANCE = new HudRenderer();

    private static final int PADDING = 4;
    private static final int PANEL_GAP = 3;
    private static final int TEXT_LINE = 10;
    private static final int ICON_ROW = 18;
    private static final int ICON_SPACE = 18;
    private static final int COLUMN_GAP = 8;
    private static final int MIN_WIDTH = 90;
    private static final int MAX_WIDTH = 200;
    private static final String ELLIPSIS = "…";

    private static final int BACKGROUND = 0xB0101010;
    private static final int BORDER = 0x80606060;
    private static final int SEPARATOR = 0x40FFFFFF;
    private static final int TITLE_COLOR = 0xFFFFFF55;
    private static final int SUBTITLE_COLOR = 0xFFE0E0E0;
    private static final int INFO_COLOR = 0xFFAAAAAA;
    private static final int NAME_COLOR = 0xFFE0E0E0;
    private static final int DONE_COLOR = 0xFF55FF55;
    /** Height of the construction progress bar, in virtual pixels. */
    private static final int BAR_HEIGHT = 3;
    /** Unfilled part of the construction progress bar. */
    private static final int BAR_TRACK = 0xFF303030;
    /** Filled part of the construction progress bar while construction is not finished. */
    private static final int BAR_FILL = 0xFF3FBF3F;

    /**
     * One panel with every string and size decided ({@link #layout}): what is drawn and how large
     * it is.
     */
    public record PanelLayout(
            BuilderRef ref, boolean pinned,
            String title, @Nullable String subtitle, @Nullable String info, int infoColor,
            @Nullable String construction, int constructionPercent, @Nullable String footer,
            List<RowLayout> rows, int width, int height) {
    }

    /** One line of a panel: icon (drawn if the icons are on), name, quantity and its colour. */
    public record RowLayout(ItemStack icon, String name, String quantity, int quantityWidth, int color) {
    }

    /**
     * A panel at its position on the current screen. Pinned panels land wherever the player
     * dropped them, the others keep the flow under the anchor; both the HUD layer and the editor
     * render and hit-test through here.
     */
    public record Placed(PanelLayout layout, int x, int y) {
        /**
         * Bounds are half-open, so a point on the shared edge of two touching panels hits only one
         * of them.
         */
        public boolean contains(double px, double py) {
            return px >= x && px < x + layout.width() && py >= y && py < y + layout.height();
        }
    }

    private List<PanelLayout> cachedLayout = List.of();
    /** Snapshot the cached layout was computed for; {@code null} until the first {@link #place}. */
    private HudSnapshot cachedSnapshot;
    /** Config values the cached layout was computed for — they change metrics and content. */
    private boolean cachedIcons;
    private boolean cachedPercentage;
    private boolean cachedConstruction;

    private HudRenderer() {
    }

    /**
     * Computes the layout (cached) and places every panel on the current screen: pinned panels at
     * their saved fraction, clamped so they stay readable on every resolution, the others stacked
     * from the configured anchor. This is what both the HUD layer and the editor draw from, so they
     * can never disagree about where a panel sits.
     */
    public List<Placed> place(Font font, HudSnapshot snapshot, int screenWidth, int screenHeight) {
        boolean icons = HudConfig.SHOW_ICONS.get();
        boolean percentage = HudConfig.SHOW_PERCENTAGE.get();
        boolean construction = HudConfig.SHOW_CONSTRUCTION.get();
        // The snapshot is compared by identity, so any new snapshot instance triggers a relayout
        // even when its content is equal. Toggling icons, percentage or construction also
        // relayouts, because each changes panel sizes or text.
        if (snapshot != cachedSnapshot || icons != cachedIcons
                || percentage != cachedPercentage || construction != cachedConstruction) {
            cachedLayout = layout(font, snapshot, icons, percentage, construction);
            cachedSnapshot = snapshot;
            cachedIcons = icons;
            cachedPercentage = percentage;
            cachedConstruction = construction;
        }

        HudConfig.Anchor anchor = HudConfig.POSITION.get();
        int offsetX = HudConfig.OFFSET_X.get();
        int offsetY = HudConfig.OFFSET_Y.get();

        List<Placed> placed = new ArrayList<>(cachedLayout.size());
        List<PanelLayout> flow = new ArrayList<>(cachedLayout.size());
        for (PanelLayout panel : cachedLayout) {
            // Only panels flagged as pinned look up a pin. A pinned panel with no saved position
            // falls back into the anchored flow.
            Optional<PinnedBuilders.Pin> pin = panel.pinned() ? PinnedBuilders.get(panel.ref()) : Optional.empty();
            if (pin.isPresent() && pin.get().hasPosition()) {
                placed.add(new Placed(panel, fromFraction(pin.get().x(), panel.width(), screenWidth),
                        fromFraction(pin.get().y(), panel.height(), screenHeight)));
            } else {
                flow.add(panel);
            }
        }

        int flowHeight = 0;
        for (PanelLayout panel : flow) {
            flowHeight += panel.height() + PANEL_GAP;
        }
        // Drops the gap after the last panel. With no flow panels, 0 - 3 is floored to 0.
        flowHeight = Math.max(0, flowHeight - PANEL_GAP);
        // A bottom anchor stacks upward from the bottom edge. For example, height 240, offset 5
        // and panels 40 and 30 high give a flowHeight of 73, so the stack starts at y = 162.
        int y = anchor.isBottom() ? screenHeight - offsetY - flowHeight : offsetY;
        for (PanelLayout panel : flow) {
            // Computed per panel because widths differ, so with a right anchor the right edges
            // line up, not the left ones.
            int x = anchor.isRight() ? screenWidth - offsetX - panel.width() : offsetX;
            placed.add(new Placed(panel, x, y));
            y += panel.height() + PANEL_GAP;
        }
        return placed;
    }

    /**
     * Turns an anchor fraction back into a pixel of a free area {@code screenSize - size} wide: the
     * one formula the editor and the HUD both restore positions with, so a pin saved by one cannot
     * round off by a pixel in the other. A panel wider than the screen reads as pinned left/top.
     */
    public static int fromFraction(float fraction, int size, int screenSize) {
        // For example, fraction 0.5 with size 100 on a 300 screen gives 100. The floor at 0 puts
        // an oversized panel at 0 instead of a negative position.
        return Math.round(fraction * Math.max(0, screenSize - size));
    }

    /** The anchor fraction of {@code position} in a free area {@code screenSize - size} wide. */
    public static float toFraction(int position, int size, int screenSize) {
        int free = screenSize - size;
        // The free <= 0 branch avoids dividing by zero or a negative width. The clamp keeps the
        // fraction in [0, 1] for a panel dragged partly off screen. For example, position 150,
        // size 100, screen 300 gives 0.75.
        return free <= 0 ? 0.0f : Math.clamp((float) position / free, 0.0f, 1.0f);
    }

    /** Draws every placed panel (background, title, lines). */
    public void draw(GuiGraphics graphics, Font font, List<Placed> placed) {
        boolean icons = HudConfig.SHOW_ICONS.get();
        for (Placed panel : placed) {
            drawPanel(graphics, font, panel.layout(), panel.x(), panel.y(), icons);
        }
    }

    /** One panel: background, border, title, optional progress line, optional line list, optional footer. */
    private static void drawPanel(GuiGraphics graphics, Font font, PanelLayout panel, int x, int y, boolean icons) {
        graphics.fill(x, y, x + panel.width(), y + panel.height(), BACKGROUND);
        graphics.renderOutline(x, y, panel.width(), panel.height(), BORDER);

        int cy = y + PADDING;
        graphics.drawString(font, panel.title(), x + PADDING, cy, TITLE_COLOR, true);
        cy += TEXT_LINE;
        if (panel.subtitle() != null) {
            graphics.drawString(font, panel.subtitle(), x + PADDING, cy, SUBTITLE_COLOR, true);
            cy += TEXT_LINE;
        }
        if (panel.info() != null) {
            graphics.drawString(font, panel.info(), x + PADDING, cy, panel.infoColor(), true);
            cy += TEXT_LINE;
        }
        if (panel.construction() != null) {
            graphics.drawString(font, panel.construction(), x + PADDING, cy, SUBTITLE_COLOR, true);
            cy += TEXT_LINE;
            // Progress bar right under the construction line.
            int barLeft = x + PADDING;
            int barRight = x + panel.width() - PADDING;
            graphics.fill(barLeft, cy, barRight, cy + BAR_HEIGHT, BAR_TRACK);
            // The integer fill width rounds down. For example, an 82 px track at 50% fills 41 px.
            // The bar switches to the done colour only at 100.
            graphics.fill(barLeft, cy, barLeft + (barRight - barLeft) * panel.constructionPercent() / 100,
                    cy + BAR_HEIGHT, panel.constructionPercent() >= 100 ? DONE_COLOR : BAR_FILL);
            // 6 is the 3 px bar plus a 3 px gap. It must match the TEXT_LINE + 6 that layoutPanel
            // adds for the construction block.
            cy += 6;
        }
        if (!panel.rows().isEmpty()) {
            graphics.fill(x + PADDING, cy, x + panel.width() - PADDING, cy + 1, SEPARATOR);
            // 1 px separator plus 1 px gap, matching the 2 that layoutPanel adds when there are
            // rows.
            cy += 2;
        }

        int rowHeight = icons ? ICON_ROW : TEXT_LINE;
        int textOffset = icons ? 5 : 0; // centres the font against the icon column
        for (RowLayout row : panel.rows()) {
            int tx = x + PADDING;
            if (icons) {
                // Offset by 1 to sit inside the 18 px row.
                graphics.renderItem(row.icon(), tx, cy + 1);
                tx += ICON_SPACE;
            }
            graphics.drawString(font, row.name(), tx, cy + textOffset, NAME_COLOR, true);
            graphics.drawString(font, row.quantity(), x + panel.width() - PADDING - row.quantityWidth(),
                    cy + textOffset, row.color(), true);
            cy += rowHeight;
        }
        if (panel.footer() != null) {
            graphics.drawString(font, panel.footer(), x + PADDING, cy + 1, INFO_COLOR, true);
        }
    }

    /** Lays out every panel of the snapshot, in the snapshot's order. */
    private static List<PanelLayout> layout(Font font, HudSnapshot snapshot,
                                            boolean icons, boolean percentage, boolean construction) {
        List<PanelLayout> layouts = new ArrayList<>(snapshot.panels().size());
        for (HudSnapshot.Panel panel : snapshot.panels()) {
            layouts.add(layoutPanel(font, panel, icons, percentage, construction));
        }
        return List.copyOf(layouts);
    }

    /** Builds the full layout of one panel. */
    private static PanelLayout layoutPanel(Font font, HudSnapshot.Panel panel,
                                           boolean icons, boolean percentage, boolean construction) {
        // A negative usedPercent, or any state other than OK, hides the construction line and bar.
        boolean showConstruction = construction
                && panel.state() == HudSnapshot.State.OK && panel.usedPercent() >= 0;
        int constructionPercent = showConstruction ? Math.clamp(panel.usedPercent(), 0, 100) : 0;
        String constructionText = showConstruction
                ? Component.translatable("hud.dalnotor.construction", constructionPercent).getString()
                : null;

        String info = null;
        int infoColor = INFO_COLOR;
        switch (panel.state()) {
            case UNAVAILABLE -> info = Component.translatable("hud.dalnotor.unavailable").getString();
            case NO_WORK_ORDER -> info = Component.translatable("hud.dalnotor.no_work_order").getString();
            case OK -> {
                // "All supplied" needs no visible lines, no hidden lines and a non-negative
                // suppliedPercent. A negative value never reports completion.
                if (panel.lines().isEmpty() && panel.hiddenLines() == 0 && panel.suppliedPercent() >= 0) {
                    // Nothing left to deliver.
                    info = Component.translatable("hud.dalnotor.all_supplied").getString();
                    infoColor = DONE_COLOR;
                } else if (percentage && panel.suppliedPercent() >= 0) {
                    // With the construction bar shown, or with an unknown (negative) progress,
                    // this line only reports supply; otherwise it carries both supply and progress.
                    info = showConstruction || panel.usedPercent() < 0
                            ? Component.translatable("hud.dalnotor.supplied", panel.suppliedPercent()).getString()
                            : Component.translatable("hud.dalnotor.progress",
                                    panel.suppliedPercent(), panel.usedPercent()).getString();
                }
            }
        }

        // The subtitle is dropped when it is null, blank or identical to the title, so it never
        // takes an extra line for nothing.
        String subtitle = panel.subtitle() == null || panel.subtitle().isBlank()
                || panel.subtitle().equals(panel.title()) ? null : panel.subtitle();
        String footer = panel.hiddenLines() > 0
                ? Component.translatable("hud.dalnotor.more", panel.hiddenLines()).getString()
                : null;

        // Width: title, every line, the footer — but never below the floor. A long name may only
        // stretch up to the cap; beyond that the name gets truncated.
        int iconSpace = icons ? ICON_SPACE : 0;
        int contentWidth = font.width(panel.title());
        // Width is measured on the untruncated texts. Truncation happens afterwards against the
        // clamped width.
        for (String text : new String[] {subtitle, info, constructionText, footer}) {
            if (text != null) {
                contentWidth = Math.max(contentWidth, font.width(text));
            }
        }
        List<String> quantities = new ArrayList<>(panel.lines().size());
        for (HudSnapshot.Line line : panel.lines()) {
            String quantity = quantity(line);
            quantities.add(quantity);
            // A row needs icon space, name, the column gap and quantity side by side. The quantity
            // is never truncated, only the name.
            contentWidth = Math.max(contentWidth,
                    iconSpace + font.width(line.name()) + COLUMN_GAP + font.width(quantity));
        }
        // For example, content 150 gives width 158. Content 30 is raised to 90 and content 300 is
        // capped at 200.
        int width = Math.clamp(contentWidth + 2 * PADDING, MIN_WIDTH, MAX_WIDTH);
        int innerWidth = width - 2 * PADDING;

        List<RowLayout> rows = new ArrayList<>(panel.lines().size());
        for (int i = 0; i < panel.lines().size(); i++) {
            HudSnapshot.Line line = panel.lines().get(i);
            String quantity = quantities.get(i);
            int quantityWidth = font.width(quantity);
            // The name gets whatever the fixed-width quantity leaves. For example, width 200 with
            // icons and a 40 px quantity leaves 192 - 18 - 8 - 40 = 126 px.
            String name = truncate(font, line.name(), innerWidth - iconSpace - COLUMN_GAP - quantityWidth);
            rows.add(new RowLayout(line.icon(), name, quantity, quantityWidth, statusColor(line.status())));
        }

        // Each step here must mirror the cursor advances in drawPanel, or drawn content overflows
        // the background.
        int height = 2 * PADDING + TEXT_LINE;
        if (subtitle != null) {
            height += TEXT_LINE;
        }
        if (info != null) {
            height += TEXT_LINE;
        }
        if (constructionText != null) {
            height += TEXT_LINE + 6;
        }
        if (!rows.isEmpty()) {
            // The row height must match the rowHeight used in drawPanel for the same icons
            // setting.
            height += 2 + rows.size() * (icons ? ICON_ROW : TEXT_LINE);
        }
        if (footer != null) {
            height += TEXT_LINE;
        }
        return new PanelLayout(panel.ref(), panel.pinned(),
                truncate(font, panel.title(), innerWidth),
                subtitle == null ? null : truncate(font, subtitle, innerWidth),
                info == null ? null : truncate(font, info, innerWidth), infoColor,
                constructionText == null ? null : truncate(font, constructionText, innerWidth),
                constructionPercent, footer, List.copyOf(rows), width, height);
    }

    /**
     * The quantity column: what is in the colony, what the citizen already carries, and what is
     * needed in total. Without a carried amount the text is the plain {@code available / needed}.
     */
    private static String quantity(HudSnapshot.Line line) {
        // The carried amount is only shown while the line needs more or has just enough.
        boolean handOver = line.carried() > 0
                && (line.status() == BuildingBuilderResource.RessourceAvailability.NEED_MORE
                        || line.status() == BuildingBuilderResource.RessourceAvailability.HAVE_ENOUGH);
        // For example, 12 available, 4 carried and 20 needed reads "12 (+4) / 20". Without a
        // carried amount it reads "12 / 20".
        return handOver
                ? line.available() + " (+" + line.carried() + ") / " + line.needed()
                : line.available() + " / " + line.needed();
    }

    /** Cuts the text to {@code maxWidth} (at most) and appends an ellipsis marking it. */
    private static String truncate(Font font, String text, int maxWidth) {
        if (font.width(text) <= maxWidth) {
            return text;
        }
        // Floored at 0 for budgets narrower than the ellipsis. The result can then still be as
        // wide as the ellipsis itself.
        int available = Math.max(0, maxWidth - font.width(ELLIPSIS));
        return font.plainSubstrByWidth(text, available) + ELLIPSIS;
    }

    /**
     * Red for what the colony lacks, orange for what it needs more of, yellow for what is in
     * delivery, green for what is enough and grey for what is not needed.
     */
    private static int statusColor(BuildingBuilderResource.RessourceAvailability status) {
        // The switch has no default branch, so every availability constant must be listed here.
        return switch (status) {
            case DONT_HAVE -> 0xFFFF5555;
            case NEED_MORE -> 0xFFFFAA00;
            case IN_DELIVERY -> 0xFFFFFF55;
            case HAVE_ENOUGH -> DONE_COLOR;
            case NOT_NEEDED -> INFO_COLOR;
        };
    }
}
