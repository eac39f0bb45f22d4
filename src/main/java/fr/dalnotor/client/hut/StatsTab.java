/*
 * Lists the building's statistics summed over a chosen interval, each with an icon. refresh()
 * reads the stat types from the module's statistics manager, totals each over the interval's days
 * or all time, drops zero counts when hidden, and builds an icon and a translated line per stat
 * into `stats`. It runs at construction, every 20 ticks, and whenever the checkbox or interval
 * changes. render lays `stats` into a ScrollArea each frame, and the mouse handlers forward to
 * that area. The interval and zero filter are static, so later tabs open with the same choices.
 */
package fr.dalnotor.client.hut;

import com.minecolonies.api.colony.managers.interfaces.IStatisticsManager;
import com.minecolonies.core.colony.buildings.moduleviews.BuildingStatisticsModuleView;

import fr.dalnotor.client.citizen.Dropdown;
import fr.dalnotor.client.citizen.DropdownButton;
import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.ScrollArea;
import fr.dalnotor.client.citizen.Tooltip;
import fr.dalnotor.client.townhall.ColonyIcons;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * The building's own statistics over a chosen interval — yesterday, last week, the last 100
 * days, or all time. A checkbox hides the zero counts.
 */
final class StatsTab extends HutTab {
    private static final int ROW = 18;
    /**
     * Width kept at the left of each row for the item icon; the text starts after it.
     */
    private static final int ICON = 22;

    /**
     * Indexed together with INTERVAL_DAYS by `interval`, so the two arrays must keep the same
     * order and length.
     */
    private static final String[] INTERVALS = {
            "com.minecolonies.coremod.gui.interval.yesterday",
            "com.minecolonies.coremod.gui.interval.lastweek",
            "com.minecolonies.coremod.gui.interval.100days",
            "com.minecolonies.coremod.gui.interval.alltime"
    };
    /** Days back for each interval; {@code -1} means all time. */
    private static final int[] INTERVAL_DAYS = {1, 7, 100, -1};

    private record Stat(ItemStack icon, Component text) {
    }

    /** Kept across screens: the chosen interval and the zero filter. */
    private static int interval;
    private static boolean hideZero = true;

    private final BuildingStatisticsModuleView module;
    private final ScrollArea list = new ScrollArea();
    private DropdownButton intervalButton;
    private List<Stat> stats = List.of();
    /**
     * Counts ticks so tick can refresh every 20th one.
     */
    private int ticks;

    StatsTab(HutScreen screen, BuildingStatisticsModuleView module) {
        super(screen);
        this.module = module;
        // Filled here so the first frame has rows before any tick.
        refresh();
    }

    @Nullable
    private IStatisticsManager manager() {
        return this.module.getBuildingStatisticsManager();
    }

    @Override
    protected void init() {
        // The checkbox has an empty label; its text is drawn separately in render, 22 px to the
        // right.
        add(Checkbox.builder(Component.empty(), this.font)
                .pos(this.x, this.y)
                .selected(hideZero)
                .onValueChange((box, value) -> {
                    hideZero = value;
                    refresh();
                })
                .build());
        this.intervalButton = dropdown(this.x + this.width - 130, this.y, 130,
                Component.translatable(INTERVALS[interval]),
                () -> Arrays.stream(INTERVALS)
                        .map(key -> new Dropdown.Entry(Component.translatable(key))).toList(),
                () -> interval, index -> {
                    // Only the button's message is updated here, since init is not run again for
                    // an interval change.
                    interval = index;
                    this.intervalButton.setMessage(Component.translatable(INTERVALS[interval]));
                    refresh();
                });
    }

    @Override
    protected void tick() {
        /* Refresh once a second. */
        if (++this.ticks % 20 == 0) {
            refresh();
        }
    }

    private void refresh() {
        IStatisticsManager manager = manager();
        // Without a manager the list is empty, and render shows the "no stats" line.
        if (manager == null) {
            this.stats = List.of();
            return;
        }
        int days = INTERVAL_DAYS[interval];
        int today = building().getColony().getDay();
        List<Stat> list = new ArrayList<>();
        for (String id : manager.getStatTypes()) {
            // A period ends today and starts `days` back: on day 50 "last week" asks for days 43
            // to 50. All time uses the stored total instead.
            int value = days > 0 ? manager.getStatsInPeriod(id, today - days, today) : manager.getStatTotal(id);
            // Counts of zero or below are dropped when the filter is on.
            if (hideZero && value <= 0) {
                continue;
            }
            // An id of the form "a;b" is split once: "a" picks the translation and icon, and "b"
            // is a translatable argument and the item for the icon; an id without ";" is used
            // whole.
            String[] split = id.split(";", 2);
            Component text = split.length > 1
                    ? Component.translatable("com.minecolonies.coremod.gui.townhall.stats." + split[0],
                            value, Component.translatable(split[1]))
                    : Component.translatable("com.minecolonies.coremod.gui.townhall.stats." + id, value);
            list.add(new Stat(split.length > 1 ? ColonyIcons.statItem(split[0], split[1]) : ColonyIcons.stat(split[0]),
                    text));
        }
        this.stats = list;
    }

    @Override
    protected void render(GuiGraphics g, int mouseX, int mouseY, Tooltip tooltip) {
        g.drawString(this.font, Component.translatable("dalnotor.hut.hide_zero"),
                this.x + 22, this.y + 6, -12566464, false);

        int top = this.y + 26;
        // The content height adds 2 px to the rows, for 1 px of padding above and below.
        this.list.set(this.x, top, this.width, this.y + this.height - top, this.stats.size() * ROW + 2, ROW);
        this.list.begin(g);
        if (this.stats.isEmpty()) {
            g.drawString(this.font, Gui.fit(this.font, Component.translatable("dalnotor.hut.no_stats"),
                            this.list.listWidth() - 8), this.list.listX() + 4, this.list.visibleTop() + 6,
                    -5592406, true);
        }
        for (int i = 0; i < this.stats.size(); i++) {
            int rowY = this.list.listY() + 1 + i * ROW;
            // Rows entirely above or below the visible part are skipped, so no icon or text is
            // drawn for them.
            if (rowY + ROW < this.list.visibleTop() || rowY > this.list.visibleBottom()) {
                continue;
            }
            Stat stat = this.stats.get(i);
            boolean hovered = this.list.hover(g, mouseX, mouseY, rowY, ROW);
            g.renderItem(stat.icon(), this.list.listX() + 2, rowY + 1);
            int textWidth = this.list.listWidth() - ICON - 4;
            g.drawString(this.font, Gui.fit(this.font, stat.text(), textWidth),
                    this.list.listX() + ICON, rowY + 5, -1, true);
            // A tooltip appears only when the line was shortened to fit.
            if (hovered && Gui.isCut(this.font, stat.text(), textWidth)) {
                tooltip.set(stat.text());
            }
        }
        this.list.end(g);
    }

    @Override
    protected boolean mouseClicked(double mouseX, double mouseY, int button) {
        return this.list.mouseClicked(mouseX, mouseY);
    }

    @Override
    protected boolean mouseDragged(double mouseX, double mouseY) {
        return this.list.mouseDragged(mouseY);
    }

    @Override
    protected void mouseReleased() {
        this.list.mouseReleased();
    }

    @Override
    protected boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        return this.list.mouseScrolled(mouseX, mouseY, delta);
    }
}
