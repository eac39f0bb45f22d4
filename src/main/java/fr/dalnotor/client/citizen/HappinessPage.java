/*
 * Shows a citizen's overall happiness as a value and a clamped bar, then a scrolling list of
 * happiness modifiers, each with a mood icon, a name and a hover tooltip. refresh snapshots each
 * modifier's id and factor, first in the constructor and then every 20 ticks, while the overall
 * value is read fresh on each frame in render. The order is fixed at each refresh: modifiers away
 * from 1.0 come first with the lowest factor leading, and modifiers at exactly 1.0 come last.
 * Scrolling and clicks go to the ScrollArea; the rows themselves have no click action.
 */
package fr.dalnotor.client.citizen;

import com.minecolonies.api.entity.citizen.citizenhandlers.ICitizenHappinessHandler;
import com.minecolonies.api.entity.citizen.happiness.IHappinessModifier;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Happiness hub — the overall meter, then every modifier with a vanilla mood
 * icon matched to its factor, sorted most negative first with the neutral ones
 * last so the problems lead. Hovering a row shows the modifier's own
 * description and its factor.
 */
final class HappinessPage extends PageView {
    private static final int ROW = 20;

    /** A modifier with its factor read at refresh time. */
    private record Modifier(String id, double factor) { }

    private final ScrollArea area = new ScrollArea();

    /**
     * Snapshot replaced whole by refresh; render only reads it.
     */
    private List<Modifier> modifiers = List.of();

    private int ticks;

    HappinessPage(CitizenScreen screen) {
        super(screen);
        refresh();
    }

    @Override
    void tick() {
        if (++ticks % 20 == 0) refresh();
    }

    private void refresh() {
        ICitizenHappinessHandler handler = citizen().getHappinessHandler();
        List<Modifier> list = new ArrayList<>();
        // Ids for which the handler returns a null modifier are dropped, and each factor is read
        // by calling getFactor with null.
        for (String id : handler.getModifiers()) {
            IHappinessModifier modifier = handler.getModifier(id);
            if (modifier != null) list.add(new Modifier(id, modifier.getFactor(null)));
        }
        // Non-neutral first, most-negative leading; neutral ones last.
        list.sort(Comparator.comparing((Modifier m) -> m.factor() == 1.0d)
            .thenComparingDouble(Modifier::factor));
        // By this point the list is sorted: factors 1.2, 0.5, 1.0 and 0.8 end up as 0.5, 0.8, 1.2,
        // 1.0, because false sorts before true on the neutral key.
        modifiers = list;
    }

    private int listTop() {
        // The list starts 36 px below the page top, under the overall heading, the bar at y+13 and
        // the list heading at y+25.
        return y + 36;
    }

    @Override
    void render(GuiGraphics g, int mouseX, int mouseY, Tooltip tooltip) {
        double happiness = citizen().getHappiness();

        heading(g, Component.translatable("dalnotor.citizen.happiness_overall"), y);
        // The value is right-aligned 1 px in from the page's right edge.
        String value = CitizenFrame.format(happiness) + " / 10";
        g.drawString(font, value, x + width - 1 - font.width(value), y, Gui.LABEL, false);
        int barX = x + (width - Gui.BAR_WIDTH) / 2;
        // Happiness is out of 10, so 7.5 fills 75% of the bar; Gui.bar clamps progress to 0..1.
        Gui.bar(g, barX, y + 13, (float) (happiness / 10d));
        // The hover box reaches 1 px past the bar above and below: it starts at y+12 and is 7 px
        // tall.
        if (Gui.inside(mouseX, mouseY, barX, y + 12, Gui.BAR_WIDTH, Gui.BAR_HEIGHT + 2)) {
            tooltip.set(Component.translatable("dalnotor.citizen.happiness_value",
                CitizenFrame.format(happiness)));
        }

        heading(g, Component.translatable("com.minecolonies.coremod.gui.happiness.happinessmodifier"),
            listTop() - 11);

        // Content height is one fixed 20 px row per modifier, and the window fills the rest of the
        // page below listTop.
        area.set(x, listTop(), width, y + height - listTop(), modifiers.size() * ROW, ROW);
        area.begin(g);
        for (int i = 0; i < modifiers.size(); i++) {
            int rowY = area.listY() + i * ROW;
            // Skips rows lying wholly outside the visible window.
            if (rowY + ROW < area.visibleTop() || rowY > area.visibleBottom()) continue;
            Modifier modifier = modifiers.get(i);
            boolean neutral = modifier.factor() == 1.0d;

            // The 16 px icon sits 3 px in from the left; the text starts at 24 to clear it, and
            // textWidth leaves 3 px free on the right.
            VanillaIcons.mood(g, VanillaIcons.Mood.ofFactor(modifier.factor()),
                area.listX() + 3, rowY + 2, 16);

            Component name = Component.translatable("com.minecolonies.coremod.gui.townhall.happiness." + modifier.id());
            int textWidth = area.listWidth() - 27;
            // Neutral modifiers are drawn grey, so the ones that change happiness stand out.
            if (neutral) {
                g.drawString(font, Gui.fit(font, name, textWidth), area.listX() + 24, rowY + 6, Gui.LIST_SOFT, true);
            } else {
                g.drawString(font, Gui.fit(font, name, textWidth), area.listX() + 24, rowY + 6, Gui.WHITE, true);
            }

            if (area.overRows(mouseX, mouseY)
                    && Gui.inside(mouseX, mouseY, area.listX(), rowY, area.listWidth(), ROW)) {
                g.fill(area.listX(), rowY, area.listX() + area.listWidth(), rowY + ROW, Gui.ROW_HOVER);
                tooltip.set(tooltip(modifier, name));
            }
        }
        area.end(g);
    }

    /** The vanilla-shaped tooltip: title, colored state, description, factor. */
    private static List<Component> tooltip(Modifier modifier, Component name) {
        double factor = modifier.factor();
        Component quality;
        // The thresholds are: above 1 is positive, exactly 1 is neutral, above 0.75 is slightly
        // negative, and anything else is negative. For example, 0.8 counts as slightly negative,
        // while 0.75 already counts as negative.
        if (factor > 1.0d) {
            quality = Component.translatable("com.minecolonies.coremod.gui.happiness.positive").withStyle(ChatFormatting.GREEN);
        } else if (factor == 1.0d) {
            quality = Component.translatable("com.minecolonies.coremod.gui.happiness.neutral").withStyle(ChatFormatting.GRAY);
        } else if (factor > 0.75d) {
            quality = Component.translatable("com.minecolonies.coremod.gui.happiness.slightlynegative").withStyle(ChatFormatting.YELLOW);
        } else {
            quality = Component.translatable("com.minecolonies.coremod.gui.happiness.negative").withStyle(ChatFormatting.RED);
        }
        // The factor is printed with Locale.ROOT to two decimals, so 0.8 shows as 0.80 with a dot
        // in every locale.
        return List.of(
                name,
                quality,
                Component.translatable("com.minecolonies.coremod.gui.townhall.happiness.desc." + modifier.id())
                    .withStyle(ChatFormatting.GRAY),
                Component.translatable("dalnotor.citizen.happiness_factor",
                    String.format(Locale.ROOT, "%.2f", factor)).withStyle(ChatFormatting.GRAY));
    }

    @Override
    boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the scroll area reacts to clicks; modifier rows have no click action.
        return area.mouseClicked(mouseX, mouseY);
    }

    @Override
    boolean mouseDragged(double mouseX, double mouseY) {
        return area.mouseDragged(mouseY);
    }

    @Override
    void mouseReleased() {
        area.mouseReleased();
    }

    @Override
    boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        return area.mouseScrolled(mouseX, mouseY, delta);
    }
}
