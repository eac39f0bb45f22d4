/*
 * Builds the Town Hall statistics page from the synced colony view: a left column of citizens per
 * job, with the colony total and the limit holding it back, and a right column of stat counters
 * over an interval picked from a dropdown. Both lists are rebuilt on construction, every
 * REFRESH_TICKS ticks and after an interval change, into fields that render only reads. Render
 * draws two ScrollAreas side by side and skips rows outside their visible band. Mouse input goes
 * to the population area first and reaches the stats area only if the population area does not
 * take it.
 */
package fr.dalnotor.client.townhall;

import com.minecolonies.api.MinecoloniesAPIProxy;
import com.minecolonies.api.colony.ICitizenDataView;
import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.api.colony.buildings.views.IBuildingView;
import com.minecolonies.api.configuration.ServerConfiguration;
import com.minecolonies.api.research.util.ResearchConstants;
import com.minecolonies.core.MineColonies;
import com.minecolonies.core.colony.buildings.moduleviews.CombinedHiringLimitModuleView;
import com.minecolonies.core.colony.buildings.moduleviews.WorkerBuildingModuleView;
import com.minecolonies.core.colony.buildings.views.AbstractBuildingView;

import fr.dalnotor.client.citizen.Dropdown;
import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.ScrollArea;
import fr.dalnotor.client.citizen.Tooltip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

final class StatsTab extends TownHallTab
{
    private static final int ROW = 18;
    private static final int ICON = 22;
    /**
     * Screen ticks between rebuilds of both lists; tick refreshes whenever its counter reaches a
     * multiple of this.
     */
    private static final int REFRESH_TICKS = 20;

    private static final String[] INTERVALS = { "com.minecolonies.coremod.gui.interval.yesterday", "com.minecolonies.coremod.gui.interval.lastweek", "com.minecolonies.coremod.gui.interval.100days", "com.minecolonies.coremod.gui.interval.alltime" };
    /**
     * Runs parallel to INTERVALS, index by index; refreshStats treats any value not above zero as
     * the all-time total rather than a day window.
     */
    private static final int[] INTERVAL_DAYS = { 1, 7, 100, -1 }; // -1 => all time

    /**
     * One population row; count is already text, "assigned/max" for a job or a single number for
     * the two summary rows.
     */
    private record Line(ItemStack icon, Component label, String count)
    {
    }

    /**
     * One statistics row, whose text already carries the summed value.
     */
    private record Stat(ItemStack icon, Component text)
    {
    }

    private static final ItemStack UNEMPLOYED = new ItemStack(Items.WOODEN_HOE);
    private static final ItemStack CHILDREN = new ItemStack(Items.EGG);

    private final ScrollArea population = new ScrollArea();
    private final ScrollArea stats = new ScrollArea();
    private List<Line> lines = List.of();
    private List<Stat> statLines = List.of();
    private Component total = Component.empty();
    /**
     * ARGB of the total; it holds one of three values, and darker maps each one to the shade
     * actually drawn.
     */
    private int totalColour = 0xFF55FF55;
    private List<Component> totalTooltip = List.of();
    /**
     * Index into INTERVALS and INTERVAL_DAYS; static, so a newly built tab keeps the last choice;
     * only pickInterval changes it, with indices from the dropdown built over INTERVALS.
     */
    private static int interval;
    private Button intervalButton;
    private int ticks;

    StatsTab(TownHallScreen screen)
    {
        super(screen);
        // Fills both lists before the first frame, so render never draws the empty defaults.
        refresh();
    }

    private int columnWidth()
    {
        // Two equal columns with an 8-pixel gutter; a width of 304 gives (304 - 8) / 2 = 148 per
        // column.
        return (width - 8) / 2;
    }

    private int rightX()
    {
        // Starts after the left column and the gutter, e.g. x + 148 + 8.
        return x + columnWidth() + 8;
    }

    @Override
    void init()
    {
        // The dropdown sits under the right heading at y + 12, which is why the stats list starts
        // 24 pixels lower; its entries come from a supplier over INTERVALS, and the marked entry
        // is read from the static index.
        intervalButton = dropdown(rightX(), y + 12, columnWidth(), Component.translatable(INTERVALS[interval]), () -> Arrays.stream(INTERVALS).map(key -> new Dropdown.Entry(Component.translatable(key))).toList(), () -> interval, this::pickInterval);
    }

    private void pickInterval(final int index)
    {
        interval = index;
        // Relabels the existing button so it matches the choice without rebuilding the widgets.
        intervalButton.setMessage(Component.translatable(INTERVALS[interval]));

        // Tell the server about the new interval, then rebuild the lines from the synced colony.
        screen.trigger("intervals");
        refresh();
    }

    @Override
    void tick()
    {
        // Pre-increment, so the first timed refresh comes on the twentieth tick.
        if (++ticks % REFRESH_TICKS == 0)
        {
            refresh();
        }
    }

    private void refresh()
    {
        refreshPopulation();
        refreshStats();
    }

    /**
     * Read the population off the synced colony: citizens counted per job on the worker huts,
     * with the cap and the reason it is held back spelt out.
     */
    private void refreshPopulation()
    {
        final IColonyView colony = colony();
        final int citizens = colony.getCitizens().size();
        final int configMax = configMax(colony);
        // Starts at the configured maximum and may only be lowered by research below.
        int cap = configMax;

        if (MinecoloniesAPIProxy.getInstance().getGlobalResearchTree().hasResearchEffect(ResearchConstants.CITIZEN_CAP))
        {
            // Research strength is floored at 25, then capped by config: strength 10 with a config
            // of 200 gives min(25, 200) = 25, and strength 150 gives 150.
            final int max = Math.max(25, (int) colony.getResearchManager().getResearchEffects().getEffectStrength(ResearchConstants.CITIZEN_CAP));
            cap = Math.min(max, configMax);
        }

        final List<Component> hover = new ArrayList<>();
        // Green while under 90% of both the cap and the housing limit: with cap 100 and limit 50,
        // 44 citizens is green (44 < 45), but 46 falls through to orange.
        if (citizens < cap * 0.9 && citizens < colony.getCitizenCountLimit() * 0.9)
        {
            // The shown maximum never drops below the current head count.
            total = Component.translatable("com.minecolonies.coremod.gui.townhall.population.totalcitizens.count", citizens, Math.max(citizens, colony.getCitizenCountLimit()));
            totalColour = 0xFF55FF55;
        }
        else if (citizens < cap)
        {
            // Reached at or above 90% of either limit while still under the cap; the tooltip names
            // housing as the limit.
            total = Component.translatable("com.minecolonies.coremod.gui.townhall.population.totalcitizens.count", citizens, Math.max(citizens, colony.getCitizenCountLimit()));
            hover.add(Component.translatable("com.minecolonies.coremod.gui.townhall.population.totalcitizens.houselimited", colony.getName()));
            totalColour = 0xFFFFAA00;
        }
        else
        {
            // At or above the cap: research is blamed when it pulled the cap under the config
            // value, otherwise the config is. The cap itself becomes the denominator.
            hover.add(Component.translatable(cap < configMax ? "com.minecolonies.coremod.gui.townhall.population.totalcitizens.researchlimited" : "com.minecolonies.coremod.gui.townhall.population.totalcitizens.configlimited", colony.getName()));
            total = Component.translatable("com.minecolonies.coremod.gui.townhall.population.totalcitizens.count", citizens, cap);
            totalColour = 0xFFFF5555;
        }
        // Stays empty in the green case, which render checks before showing a tooltip.
        totalTooltip = hover;

        // Jobs grouped by their lower-cased name, in key order, with the icon of the first hut
        // found filling them.
        final Map<String, int[]> jobs = new TreeMap<>();
        // TreeMap keeps the job rows in alphabetical key order; huts keeps the icon of the first
        // building seen for each job.
        final Map<String, ItemStack> huts = new HashMap<>();

        for (final IBuildingView building : colony.getClientBuildingManager().getBuildings().values())
        {
            // Only AbstractBuildingView buildings contribute rows.
            if (!(building instanceof AbstractBuildingView))
            {
                continue;
            }

            for (final WorkerBuildingModuleView module : building.getModuleViews(WorkerBuildingModuleView.class))
            {
                int max = module.getMaxInhabitants();

                // combined modules share one limit: take off the citizens the other modules hold.
                if (module instanceof CombinedHiringLimitModuleView)
                {
                    int assigned = 0;
                    for (final WorkerBuildingModuleView combined : building.getModuleViews(WorkerBuildingModuleView.class))
                    {
                        if (combined instanceof CombinedHiringLimitModuleView)
                        {
                            assigned += combined.getAssignedCitizens().size();
                        }
                    }
                    // Leaves this module its own staff plus the free shared places: with a shared
                    // limit of 4, 1 assigned here and 2 in another combined module, max = 4 - 3 +
                    // 1 = 2.
                    max = max - assigned + module.getAssignedCitizens().size();
                }

                // Lower-cased with a fixed locale, so the same job from several huts merges into
                // one row; the key is translated again when the row is built.
                final String job = module.getJobDisplayName().toLowerCase(Locale.US);
                huts.putIfAbsent(job, ColonyIcons.hut(building));
                // Slot 0 sums assigned citizens and slot 1 sums capacity across every hut with
                // this job.
                final int[] counts = jobs.computeIfAbsent(job, key -> new int[2]);
                counts[0] += module.getAssignedCitizens().size();
                counts[1] += max;
            }
        }

        int unemployed = 0;
        int children = 0;
        for (final ICitizenDataView citizen : colony.getCitizens().values())
        {
            // Children are tested first, so a child is never also counted as unemployed.
            if (citizen.isChild())
            {
                children++;
            }
            else if (citizen.getJobView() == null)
            {
                unemployed++;
            }
        }

        final List<Line> list = new ArrayList<>();
        for (final Map.Entry<String, int[]> entry : jobs.entrySet())
        {
            final String job = Component.translatable(entry.getKey()).getString();
            // Upper-cases only the first character; the empty check keeps substring off an empty
            // string.
            final String label = job.isEmpty() ? job : job.substring(0, 1).toUpperCase(Locale.ROOT) + job.substring(1);
            // Row text reads "assigned/max", e.g. "3/5".
            list.add(new Line(huts.getOrDefault(entry.getKey(), ItemStack.EMPTY), Component.literal(label), entry.getValue()[0] + "/" + entry.getValue()[1]));
        }
        // Both summary rows are always added last; render greys the final two rows on that basis.
        list.add(new Line(UNEMPLOYED, Component.translatable("dalnotor.townhall.unemployed"), Integer.toString(unemployed)));
        list.add(new Line(CHILDREN, Component.translatable("dalnotor.townhall.children"), Integer.toString(children)));
        lines = list;
    }

    /**
     * Reads the server config; when that throws on this side, it falls back to the larger of the
     * head count and the housing limit, e.g. 12 citizens and limit 20 give 20.
     */
    private static int configMax(final IColonyView colony)
    {
        try
        {
            return MineColonies.getConfig().getServer().maxCitizenPerColony.get();
        }
        catch (final IllegalStateException | NullPointerException e)
        {
            return Math.max(colony.getCitizens().size(), colony.getCitizenCountLimit());
        }
    }

    /**
     * The right column: each synced stat counter, summed over the chosen interval and formatted
     * with its own language key.
     */
    private void refreshStats()
    {
        final IColonyView colony = colony();
        final List<Stat> list = new ArrayList<>();

        final int days = INTERVAL_DAYS[interval];
        for (final String type : colony.getStatisticsManager().getStatTypes())
        {
            // Sums from the current day minus the window up to the current day; on day 50, "last
            // week" covers days 43 to 50.
            final int value = days > 0
                ? colony.getStatisticsManager().getStatsInPeriod(type, colony.getDay() - days, colony.getDay())
                : colony.getStatisticsManager().getStatTotal(type);
            // Each stat type has its own language key, which receives the value as its argument.
            list.add(new Stat(ColonyIcons.stat(type), Component.translatable("com.minecolonies.coremod.gui.townhall.stats." + type, value)));
        }

        statLines = list;
    }

    @Override
    void render(final GuiGraphics g, final int mouseX, final int mouseY, final Tooltip tooltip)
    {
        final int cw = columnWidth();
        // The heading is narrowed by 40 pixels to leave room for the total drawn right-aligned on
        // the same line.
        heading(g, Component.translatable("com.minecolonies.coremod.gui.townhall.population.totalcitizens"), x, y, cw - 40);
        g.drawString(font, total, x + cw - 1 - font.width(total), y, darker(totalColour), false);
        // The hover box spans the heading line of the left column.
        if (!totalTooltip.isEmpty() && Gui.inside(mouseX, mouseY, x, y - 1, cw, 10))
        {
            tooltip.set(totalTooltip);
        }

        final int listTop = y + 12;
        // Content height is rows × ROW + 2, e.g. 12 lines give 218 pixels; the view runs from
        // listTop to the tab bottom.
        population.set(x, listTop, cw, y + height - listTop, lines.size() * ROW + 2, ROW);
        population.begin(g);
        for (int i = 0; i < lines.size(); i++)
        {
            final int rowY = population.listY() + 1 + i * ROW;
            // Rows lying wholly above or below the visible band are skipped.
            if (rowY + ROW < population.visibleTop() || rowY > population.visibleBottom())
            {
                continue;
            }

            population.hover(g, mouseX, mouseY, rowY, ROW);
            final Line line = lines.get(i);
            // The last two rows are the unemployed and children summaries, drawn grey.
            final boolean summary = i >= lines.size() - 2;
            // The count is right-aligned 4 pixels inside the list, and the label is clipped to fit
            // before it.
            final int countX = population.listX() + population.listWidth() - 4 - font.width(line.count());

            g.renderItem(line.icon(), population.listX() + 2, rowY + 1);
            g.drawString(font, Gui.fit(font, line.label(), countX - population.listX() - ICON - 6), population.listX() + ICON, rowY + 5, summary ? 0xFFAAAAAA : 0xFFFFFFFF, true);
            g.drawString(font, line.count(), countX, rowY + 5, summary ? 0xFFAAAAAA : 0xFFFFFFFF, true);
        }
        population.end(g);

        heading(g, Component.translatable("dalnotor.townhall.statistics"), rightX(), y, cw);

        final int statsTop = y + 12 + 24;
        stats.set(rightX(), statsTop, cw, y + height - statsTop, statLines.size() * ROW + 2, ROW);
        stats.begin(g);
        for (int i = 0; i < statLines.size(); i++)
        {
            final int rowY = stats.listY() + 1 + i * ROW;
            if (rowY + ROW < stats.visibleTop() || rowY > stats.visibleBottom())
            {
                continue;
            }

            stats.hover(g, mouseX, mouseY, rowY, ROW);
            final Stat stat = statLines.get(i);
            final Component text = stat.text();
            final int textWidth = stats.listWidth() - ICON - 4;

            g.renderItem(stat.icon(), stats.listX() + 2, rowY + 1);
            g.drawString(font, Gui.fit(font, text, textWidth), stats.listX() + ICON, rowY + 5, 0xFFFFFFFF, true);

            // Shows the full text only when it was clipped and the mouse is over this row inside
            // the list area.
            if (Gui.isCut(font, text, textWidth) && stats.overRows(mouseX, mouseY) && Gui.inside(mouseX, mouseY, stats.listX(), rowY, stats.listWidth(), ROW))
            {
                tooltip.set(text);
            }
        }
        stats.end(g);
    }

    private static int darker(final int colour)
    {
        // Green becomes dark green, orange becomes a deeper orange, and every other value becomes
        // dark red.
        return colour == 0xFF55FF55 ? 0xFF00AA00 : colour == 0xFFFFAA00 ? 0xFFCC7700 : 0xFFAA0000;
    }

    @Override
    boolean mouseClicked(final double mouseX, final double mouseY, final int button)
    {
        // Short-circuits, so the stats area sees the click only if the population area did not
        // take it.
        return population.mouseClicked(mouseX, mouseY) || stats.mouseClicked(mouseX, mouseY);
    }

    @Override
    boolean mouseDragged(final double mouseX, final double mouseY)
    {
        return population.mouseDragged(mouseY) || stats.mouseDragged(mouseY);
    }

    @Override
    void mouseReleased()
    {
        // Both areas are released whichever one was dragged.
        population.mouseReleased();
        stats.mouseReleased();
    }

    @Override
    boolean mouseScrolled(final double mouseX, final double mouseY, final double delta)
    {
        return population.mouseScrolled(mouseX, mouseY, delta) || stats.mouseScrolled(mouseX, mouseY, delta);
    }
}
