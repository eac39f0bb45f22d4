/*
 * Shows a town hall tab about colony happiness: a card with the overall figure, a count of
 * citizens per mood band, and a scrollable list of happiness factors averaged over all citizens.
 * refresh() groups citizens into Mood bands and totals each factor id into cached lists. The
 * constructor runs it once and tick() runs it every REFRESH_TICKS calls. The render methods only
 * read those caches, except for the overall figure, which is read live. Every mouse event is
 * passed to the ScrollArea that holds the factor list's scroll state.
 */
package fr.dalnotor.client.townhall;

import com.minecolonies.api.colony.ICitizenDataView;
import com.minecolonies.api.entity.citizen.happiness.IHappinessModifier;

import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.ScrollArea;
import fr.dalnotor.client.citizen.Tooltip;
import fr.dalnotor.client.citizen.VanillaIcons;
import fr.dalnotor.client.citizen.Vitals;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Citizens' happiness: the overall figure, the distribution of citizens by mood band, and every factor
 * currently shaping it, as a multiplier averaged over the whole colony.
 */
final class HappinessTab extends TownHallTab {
    /**
     * Pixel height of one factor row, used both to place rows and to size the scroll area's
     * content.
     */
    private static final int ROW = 24;
    /**
     * Height of the hover highlight for a mood row; the rows' actual spacing is the computed step,
     * which can be smaller.
     */
    private static final int MOOD_ROW = 20;
    /**
     * Width of the left column (summary card and mood list); the factor list starts 8 pixels to
     * its right.
     */
    private static final int LEFT_WIDTH = 104;
    private static final int CARD_HEIGHT = 44;
    /** The mood grouping and the factor list are recomputed every this many ticks. */
    private static final int REFRESH_TICKS = 20;

    /** Happiness bands, checked from the highest minimum down. */
    private enum Mood {
        HAPPY(7.5, VanillaIcons.Mood.HAPPY, ChatFormatting.GREEN),
        SATISFIED(5.0, VanillaIcons.Mood.SATISFIED, ChatFormatting.YELLOW),
        UNSATISFIED(2.5, VanillaIcons.Mood.UNSATISFIED, ChatFormatting.GOLD),
        UNHAPPY(Double.NEGATIVE_INFINITY, VanillaIcons.Mood.UNHAPPY, ChatFormatting.RED);

        final double min;
        final VanillaIcons.Mood icon;
        final ChatFormatting colour;

        Mood(final double min, final VanillaIcons.Mood icon, final ChatFormatting colour) {
            this.min = min;
            this.icon = icon;
            this.colour = colour;
        }

        /**
         * Returns the first band whose minimum the value reaches, so the constants must stay in
         * descending order of min; for example 6.0 misses HAPPY's 7.5 and returns SATISFIED.
         */
        static Mood of(final double happiness) {
            for (final Mood mood : values()) {
                if (happiness >= mood.min) return mood;
            }
            // Reached only when no comparison holds, as with NaN, because UNHAPPY's
            // negative-infinity minimum catches every other value.
            return UNHAPPY;
        }

        Component label() {
            // The key comes from the constant's name, so UNSATISFIED reads
            // "dalnotor.townhall.mood.unsatisfied"; renaming a constant changes its key.
            return Component.translatable("dalnotor.townhall.mood." + name().toLowerCase(Locale.ROOT));
        }
    }

    /** A factor and what it did to the colony. {@code affected} counts citizens for whom it is not neutral. */
    private record Modifier(String id, double factor, int affected) {
    }

    /**
     * Scroll state for the factor list, reconfigured on every frame in renderModifiers.
     */
    private final ScrollArea area = new ScrollArea();
    /**
     * An EnumMap, so iteration follows band order; refresh() gives every band a list, even an
     * empty one.
     */
    private final Map<Mood, List<ICitizenDataView>> moods = new EnumMap<>(Mood.class);
    /** Sorted for reading: the active factors first, lowest first, the neutral ones last. */
    private List<Modifier> modifiers = List.of();
    /**
     * Counts tick() calls; a refresh happens whenever it reaches a multiple of REFRESH_TICKS.
     */
    private int ticks;

    HappinessTab(final TownHallScreen screen) {
        super(screen);
        // Fills the caches at construction so the first render has data before any tick.
        refresh();
    }

    @Override
    void tick() {
        // The first tick makes ticks 1, so refreshes fall on the 20th, 40th and later calls.
        if (++ticks % REFRESH_TICKS == 0) refresh();
    }

    private void refresh() {
        // Per factor id: the sum of factors, the citizens whose factor is not 1.0, and every
        // citizen listing the id.
        final Map<String, Double> sums = new HashMap<>();
        final Map<String, Integer> affected = new HashMap<>();
        final Map<String, Integer> reported = new HashMap<>();
        // The divisor for each average is the whole colony's size, not the number of citizens
        // reporting an id.
        final int count = colony().getCitizens().size();

        // The lists are rebuilt from scratch, so get() below always finds a list for any band
        // Mood.of returns.
        moods.clear();
        for (final Mood mood : Mood.values()) moods.put(mood, new ArrayList<>());

        for (final ICitizenDataView citizen : colony().getCitizens().values()) {
            moods.get(Mood.of(citizen.getHappiness())).add(citizen);

            for (final String id : citizen.getHappinessHandler().getModifiers()) {
                final IHappinessModifier modifier = citizen.getHappinessHandler().getModifier(id);
                // An id with no modifier object adds nothing to any map, so in the average below
                // it counts as a neutral 1.0.
                if (modifier == null) continue;

                final double factor = modifier.getFactor(null);
                sums.merge(id, factor, Double::sum);
                // Unlike affected, this counts every listing of the id, including neutral ones.
                reported.merge(id, 1, Integer::sum);
                // A neutral factor affects nobody, so it is not counted.
                affected.merge(id, factor == 1.0d ? 0 : 1, Integer::sum);
            }
        }

        // Least happy first within a band.
        for (final List<ICitizenDataView> list : moods.values()) {
            // Sorts ascending, so each band's tooltip lists its least happy citizens first.
            list.sort(Comparator.comparingDouble(ICitizenDataView::getHappiness));
        }

        final List<Modifier> list = new ArrayList<>();
        // One Modifier is made per id that at least one citizen reported with a non-null modifier.
        for (final Map.Entry<String, Double> entry : sums.entrySet()) {
            // The sum is divided by the whole colony's citizen count, not by the number of
            // citizens reporting this id; citizens not reporting it count as a neutral 1.0.
            // Example: four citizens at 1.0, 1.0, 0.5 and 0.5 give 3.0 / 4 = 0.75.
            list.add(new Modifier(entry.getKey(), count == 0 ? 1.0d
                    : (entry.getValue() + (count - reported.getOrDefault(entry.getKey(), 0))) / count,
                    affected.getOrDefault(entry.getKey(), 0)));
        }
        // false sorts before true, so active factors come first, then ascending factor; factors
        // 1.0, 0.5 and 1.2 order as 0.5, 1.2, 1.0.
        list.sort(Comparator.comparing((Modifier m) -> m.factor() == 1.0d).thenComparingDouble(Modifier::factor));
        // The whole list is replaced rather than edited, so rendering always sees one complete
        // result.
        modifiers = list;
    }

    private int rightX() {
        return x + LEFT_WIDTH + 8;
    }

    @Override
    void render(final GuiGraphics g, final int mouseX, final int mouseY, final Tooltip tooltip) {
        renderSummary(g, mouseX, mouseY, tooltip);
        renderMoods(g, mouseX, mouseY, tooltip);
        renderModifiers(g, mouseX, mouseY, tooltip);
    }

    private void renderSummary(final GuiGraphics g, final int mouseX, final int mouseY, final Tooltip tooltip) {
        // Read live each frame, so the card can differ from the mood bands, which lag by up to
        // REFRESH_TICKS ticks.
        final double happiness = colony().getOverallHappiness();
        heading(g, Component.translatable("dalnotor.townhall.overall_happiness"), x, y, LEFT_WIDTH);

        final int cy = y + 12;
        Gui.inset(g, x, cy, LEFT_WIDTH, CARD_HEIGHT);

        final String value = TownHallScreen.format(happiness);
        // The scale applies only between push and pop, so the figure alone is drawn at double
        // size.
        g.pose().pushPose();
        g.pose().translate(x + 8, cy + 6, 0.0f);
        g.pose().scale(2f, 2f, 1f);
        g.drawString(font, value, 0, 0, colour(Mood.of(happiness).colour), true);
        g.pose().popPose();
        // The text width is doubled to match the scaled figure; a width of 18 puts "/ 10" at x + 8
        // + 36 + 4.
        g.drawString(font, "/ 10", x + 8 + font.width(value) * 2 + 4, cy + 13, 0xffaaaaaa, true);

        // The happiness bar sits 15 pixels above the card's bottom, inset 8 pixels on each side.
        Vitals.happiness(g, happiness, x + 8, cy + CARD_HEIGHT - 15, LEFT_WIDTH - 16);

        if (Gui.inside(mouseX, mouseY, x, cy, LEFT_WIDTH, CARD_HEIGHT)) {
            tooltip.set(List.of(
                    Component.translatable("dalnotor.townhall.overall_happiness"),
                    Component.translatable("dalnotor.townhall.happiness_hint").withStyle(ChatFormatting.GRAY)));
        }
    }

    /**
     * The distribution of citizens by mood band, with the citizens of a band listed in its tooltip.
     */
    private void renderMoods(final GuiGraphics g, final int mouseX, final int mouseY, final Tooltip tooltip) {
        // Starts below the summary: 12 for its heading, the card, then an 8-pixel gap.
        final int top = y + 12 + CARD_HEIGHT + 8;
        heading(g, Component.translatable("dalnotor.townhall.moods"), x, top, LEFT_WIDTH);

        final int listTop = top + 12;
        // The mood list stretches to the tab's bottom edge.
        final int listHeight = y + height - listTop;
        Gui.inset(g, x, listTop, LEFT_WIDTH, listHeight);

        // Rows are spaced MOOD_ROW + 2 unless the list is too short. With a height of 70, for
        // example, (70 - 2) / 4 gives 17, and the 20-pixel highlights then overlap.
        final int step = Math.min(MOOD_ROW + 2, (listHeight - 2) / Mood.values().length);
        for (final Mood mood : Mood.values()) {
            // Rows are laid out in enum order, highest band first.
            final int rowY = listTop + 1 + mood.ordinal() * step;
            final List<ICitizenDataView> citizens = moods.getOrDefault(mood, List.of());

            // The hover area and highlight are always MOOD_ROW tall, whatever the step.
            if (Gui.inside(mouseX, mouseY, x + 1, rowY, LEFT_WIDTH - 2, MOOD_ROW)) {
                g.fill(x + 1, rowY, x + LEFT_WIDTH - 1, rowY + MOOD_ROW, 0x28ffffff);
                tooltip.set(moodTooltip(mood, citizens));
            }

            VanillaIcons.mood(g, mood.icon, x + 3, rowY + 2, 16);

            final String count = Integer.toString(citizens.size());
            // Right-aligns the count 5 pixels inside the list's right edge.
            final int countX = x + LEFT_WIDTH - 5 - font.width(count);
            final boolean none = citizens.isEmpty();
            // The label starts at x + 23 and is fitted to end 5 pixels before the count.
            g.drawString(font, Gui.fit(font, mood.label(), countX - x - 28), x + 23, rowY + 6,
                    none ? 0xffaaaaaa : 0xffffffff, true);
            g.drawString(font, count, countX, rowY + 6, none ? 0xffaaaaaa : colour(mood.colour), true);
        }
    }

    private static List<Component> moodTooltip(final Mood mood, final List<ICitizenDataView> citizens) {
        final List<Component> lines = new ArrayList<>();
        lines.add(mood.label().copy().withStyle(mood.colour));

        if (citizens.isEmpty()) {
            lines.add(Component.translatable("dalnotor.townhall.mood.none").withStyle(ChatFormatting.GRAY));
            return lines;
        }

        // Named and scored, capped so a large colony does not turn this into a wall of text.
        final int shown = Math.min(citizens.size(), 12);
        for (int i = 0; i < shown; i++) {
            // The lists are sorted by ascending happiness, so the capped view shows the band's
            // least happy citizens.
            final ICitizenDataView citizen = citizens.get(i);
            lines.add(Component.literal(citizen.getName() + "  ").withStyle(ChatFormatting.GRAY)
                    .append(Component.literal(TownHallScreen.format(citizen.getHappiness()))
                            .withStyle(ChatFormatting.WHITE)));
        }
        if (citizens.size() > shown) {
            // For example, 15 citizens give 12 named lines and a line for the 3 remaining.
            lines.add(Component.translatable("dalnotor.townhall.mood.more", citizens.size() - shown)
                    .withStyle(ChatFormatting.GRAY));
        }
        return lines;
    }

    private void renderModifiers(final GuiGraphics g, final int mouseX, final int mouseY, final Tooltip tooltip) {
        final int rx = rightX();
        final int rw = x + width - rx;
        heading(g, Component.translatable("com.minecolonies.coremod.gui.happiness.happinessmodifier"), rx, y, rw);

        // Reset each frame because the tab's size and the number of factors can change between
        // frames.
        area.set(rx, y + 12, rw, height - 12, modifiers.size() * ROW, ROW);
        area.begin(g);

        for (int i = 0; i < modifiers.size(); i++) {
            final int rowY = area.listY() + i * ROW;
            // Skips only rows lying wholly outside the visible window; partly visible rows are
            // still drawn.
            if (rowY + ROW < area.visibleTop() || rowY > area.visibleBottom()) continue;

            final Modifier modifier = modifiers.get(i);
            final boolean neutral = modifier.factor() == 1.0d;
            final boolean hovered = area.hover(g, mouseX, mouseY, rowY, ROW);

            VanillaIcons.mood(g, VanillaIcons.Mood.ofFactor(modifier.factor()),
                    area.listX() + 3, rowY + 4, 16);

            final int tx = area.listX() + 24;
            final int right = area.listX() + area.listWidth() - 4;

            final Component name = Component.translatable(
                    "com.minecolonies.coremod.gui.townhall.happiness." + modifier.id());

            g.drawString(font, Gui.fit(font, name, right - tx), tx, rowY + 3,
                    neutral ? 0xffaaaaaa : 0xffffffff, true);

            // Locale.ROOT keeps a dot as the decimal separator, so 0.75 shows as "×0.75".
            final String factor = "×" + String.format(Locale.ROOT, "%.2f", modifier.factor());
            final int factorX = right - font.width(factor);

            // affected is zero when every reporting citizen had exactly 1.0.
            final Component detail = modifier.affected() == 0
                    ? Component.translatable("dalnotor.townhall.no_effect")
                    : Component.translatable("dalnotor.townhall.affected", modifier.affected());

            // The detail text is fitted to end 4 pixels before the factor text.
            g.drawString(font, Gui.fit(font, detail, factorX - tx - 4), tx, rowY + 13, 0xffaaaaaa, true);
            g.drawString(font, factor, factorX, rowY + 13,
                    neutral ? 0xffaaaaaa : factorColour(modifier.factor()), true);

            if (hovered) {
                // Passes the row's top and bottom so the tooltip is placed around the whole row.
                tooltip.setAround(tooltip(modifier, name), mouseX, rowY, rowY + ROW);
            }
        }

        area.end(g);
    }

    private static int colour(final ChatFormatting colour) {
        // getColor gives a plain RGB value; the OR adds a fully opaque alpha.
        return 0xff000000 | colour.getColor();
    }

    private static int factorColour(final double factor) {
        // Above 1.0 is green, above 0.75 up to 1.0 is yellow, and 0.75 or less is red; 0.8 is
        // yellow and 0.75 is red. The caller greys exactly 1.0.
        return factor > 1.0d ? 0xff55ff55 : factor > 0.75d ? 0xffffff55 : 0xffff5555;
    }

    private static List<Component> tooltip(final Modifier modifier, final Component name) {
        final double factor = modifier.factor();

        final Component quality;
        // Uses the same bands as factorColour, with exactly 1.0 set apart as neutral.
        if (factor > 1.0d) {
            quality = Component.translatable("com.minecolonies.coremod.gui.happiness.positive").withStyle(ChatFormatting.GREEN);
        } else if (factor == 1.0d) {
            quality = Component.translatable("com.minecolonies.coremod.gui.happiness.neutral").withStyle(ChatFormatting.GRAY);
        } else if (factor > 0.75d) {
            quality = Component.translatable("com.minecolonies.coremod.gui.happiness.slightlynegative").withStyle(ChatFormatting.YELLOW);
        } else {
            quality = Component.translatable("com.minecolonies.coremod.gui.happiness.negative").withStyle(ChatFormatting.RED);
        }

        return List.of(
                name,
                quality,
                // What the factor means in the colony's life, not the arithmetic of it.
                Component.translatable(
                        "com.minecolonies.coremod.gui.townhall.happiness.desc." + modifier.id()).withStyle(ChatFormatting.GRAY),
                Component.translatable("dalnotor.townhall.average_factor",
                        String.format(Locale.ROOT, "%.2f", factor)).withStyle(ChatFormatting.GRAY));
    }

    @Override
    boolean mouseClicked(final double mouseX, final double mouseY, final int button) {
        // All mouse input goes to the scroll area, which owns the factor list's scroll position.
        return area.mouseClicked(mouseX, mouseY);
    }

    @Override
    boolean mouseDragged(final double mouseX, final double mouseY) {
        // Only the vertical position is passed on, since the list scrolls vertically.
        return area.mouseDragged(mouseY);
    }

    @Override
    void mouseReleased() {
        area.mouseReleased();
    }

    @Override
    boolean mouseScrolled(final double mouseX, final double mouseY, final double delta) {
        return area.mouseScrolled(mouseX, mouseY, delta);
    }
}
