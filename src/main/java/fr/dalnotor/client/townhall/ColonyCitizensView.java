/*
 * Builds and draws the clipboard's citizen list. refresh walks the colony's citizens, keeps those
 * whose name or job text contains the lowercased search string, gives each a worksite icon and a
 * job label, and sorts them by lowercased name into rows. render and mouseClicked both index into
 * rows by position. The constructor fills rows once, setFilter refreshes only when the text
 * changes, and tick refreshes on every twentieth call, so the caller has to keep ticking it for
 * the list to follow the colony. Drawing goes through a ScrollArea that is set up anew each frame,
 * and clicks turn a pixel offset back into a row whose locate beam is toggled.
 */
package fr.dalnotor.client.townhall;

import com.minecolonies.api.colony.ICitizenDataView;
import com.minecolonies.api.colony.IColonyView;

import fr.dalnotor.MineColoniesVanillaTweaks;
import fr.dalnotor.client.citizen.CitizenInfo;
import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.ScrollArea;
import fr.dalnotor.client.citizen.Tooltip;
import fr.dalnotor.client.locate.LocateBeams;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

/**
 * The CITIZENS tab: the whole population, sorted by name and narrowed by the search box. Each row is
 * the icon of the citizen's worksite (or a head when they have none), name, job and distance; a
 * compass next to it shows a beam is already aimed, and clicking the row toggles one through
 * {@link LocateBeams}, closing the screen when a new beam starts.
 */
final class ColonyCitizensView {

    /**
     * One displayed line, holding what refresh already worked out so render does not resolve the
     * icon or job name every frame; the citizen view is kept for the name, the distance and the
     * click target.
     */
    private record Row(ICitizenDataView citizen, ItemStack icon, Component job) {}

    /** Height of one row, in pixels. */
    private static final int ROW = 22;

    /** The population barely changes, so reread it once a second instead of every frame. */
    private static final int REFRESH_TICKS = 20;

    private final Minecraft mc = Minecraft.getInstance();
    private final Font font = mc.font;
    private final IColonyView colony;
    /**
     * Scroll state shared by render and the mouse handlers; render hands it the content height
     * each frame, which is rows.size() times ROW.
     */
    private final ScrollArea list = new ScrollArea();

    /**
     * Replaced as a whole by refresh and never edited in place; it is empty only until the
     * constructor's refresh runs.
     */
    private List<Row> rows = List.of();
    /**
     * Search text as typed; refresh lowercases it in the root locale, so matching ignores case
     * whatever the player's language.
     */
    private String filter = "";
    /** The colony's population, unfiltered, for the hub's counters. */
    private int total;
    /**
     * Counts tick calls; only its remainder by REFRESH_TICKS matters, so refreshes happen on calls
     * 20, 40, 60 and so on.
     */
    private int ticks;

    ColonyCitizensView(IColonyView colony) {
        this.colony = colony;
        // Filled at once, so the first frame and the hub's counter already have data instead of
        // waiting for the twentieth tick.
        refresh();
    }

    /** The population, for the hub's counters: unlike the list, never narrowed by the search box. */
    int total() {
        return total;
    }

    void setFilter(String filter) {
        // Skips the refresh when the search box reports the same text again, so an unchanged value
        // costs nothing.
        if (!filter.equals(this.filter)) {
            this.filter = filter;
            refresh();
        }
    }

    /** Rereads the population every {@link #REFRESH_TICKS} ticks. */
    void tick() {
        if (++ticks % REFRESH_TICKS == 0) {
            refresh();
        }
    }

    private void refresh() {
        // Lowercased once here so each citizen comparison below does not redo it; an empty lookup
        // lets every readable citizen through.
        var lookup = filter.toLowerCase(Locale.ROOT);

        var next = new ArrayList<Row>();
        var count = 0;
        for (var citizen : colony.getCitizens().values()) {
            try {
                // Counted first, before the filter and before anything in the body can throw, so
                // total includes citizens the search hides and citizens whose read fails further
                // down.
                count++;
                var jobName = CitizenInfo.jobName(citizen);
                // When CitizenInfo gives no translated job name, the citizen's raw job value is
                // shown as plain text instead.
                var job = jobName != null ? jobName : Component.literal(String.valueOf(citizen.getJob()));
                // A citizen stays when the search is empty or when its name or job text contains
                // it; the search "far" keeps a citizen whose job reads Farmer even if the name
                // does not match.
                if (!lookup.isEmpty()
                        && !citizen.getName().toLowerCase(Locale.ROOT).contains(lookup)
                        && !job.getString().toLowerCase(Locale.ROOT).contains(lookup)) {
                    continue;
                }
                var work = citizen.getWorkBuilding();
                // A null position or BlockPos.ZERO counts as having no worksite, and such citizens
                // get a player head instead of a hut icon.
                var icon = work != null && !BlockPos.ZERO.equals(work)
                        ? ColonyIcons.hut(colony, work)
                        : new ItemStack(Items.PLAYER_HEAD);
                next.add(new Row(citizen, icon, job));
            } catch (LinkageError | RuntimeException error) {
                // A citizen that cannot be read is left out of the list instead of taking its
                // neighbours down with it.
                MineColoniesVanillaTweaks.LOGGER.debug("Citizen left out of the clipboard list", error);
            }
        }
        // Sorting fixes which citizen sits at each index for both render and mouseClicked; it
        // ignores case, so Bob and alice come out as alice, Bob.
        next.sort(Comparator.comparing(row -> row.citizen().getName().toLowerCase(Locale.ROOT)));
        // rows and total are assigned only after the loop, so the view never shows a half-built
        // list.
        rows = next;
        total = count;
    }

    /** Straight-line distance on the map, or -1 when pointing is not an option right now. */
    private double distance(ICitizenDataView citizen) {
        // No distance is given without a player or level, or when the player is in a different
        // dimension from the colony, because the coordinates would not be comparable.
        if (mc.player == null || mc.level == null || mc.level.dimension() != colony.getDimension()) {
            return -1;
        }
        var at = LocateBeams.position(citizen, 1);
        // Only x and z enter the formula, so height is ignored: a citizen 30 blocks east and 40
        // blocks north reads 50 at any height.
        return at == null
                ? -1
                : Math.sqrt(Math.pow(at.x - mc.player.getX(), 2) + Math.pow(at.z - mc.player.getZ(), 2));
    }

    void render(
            GuiGraphics g, int x, int y, int width, int height,
            int mouseX, int mouseY, Tooltip tooltip) {
        // Reconfigured every frame from the current rows, so a refresh that adds or removes
        // citizens changes the scroll range on the next draw.
        list.set(x, y, width, height, rows.size() * ROW, ROW);
        list.begin(g);

        // An empty list shows a single message: "none" when no search is active, "no match" when
        // the search filtered everything out.
        if (rows.isEmpty()) {
            g.drawString(
                    font,
                    Gui.fit(
                            font,
                            Component.translatable(filter.isEmpty()
                                    ? "dalnotor.clipboard.citizens.none"
                                    : "dalnotor.clipboard.citizens.no_match"),
                            list.listWidth() - 8),
                    list.listX() + 4,
                    list.visibleTop() + 6,
                    0xFFAAAAAA,
                    true);
        }

        for (int i = 0; i < rows.size(); i++) {
            var rowY = list.listY() + i * ROW;
            // Rows that lie wholly above the visible top or below the visible bottom are skipped;
            // every row keeps its fixed slot at index times ROW, so scrolling only moves listY.
            if (rowY + ROW < list.visibleTop() || rowY > list.visibleBottom()) {
                continue;
            }
            var row = rows.get(i);
            var citizen = row.citizen();
            var hovered = list.hover(g, mouseX, mouseY, rowY, ROW);
            var located = LocateBeams.isLocated(citizen);

            g.renderItem(row.icon(), list.listX() + 3, rowY + 3);

            // The rightmost 20 pixels are kept for the compass whether or not it is drawn, so the
            // text does not shift when a beam starts or stops.
            var right = list.listX() + list.listWidth() - 4;
            if (located) {
                g.renderItem(new ItemStack(Items.RECOVERY_COMPASS), right - 16, rowY + 3);
            }
            right -= 20;

            var meters = distance(citizen);
            // A negative distance means none can be shown, so the job label is used alone;
            // otherwise the metres are appended, truncated to a whole number.
            var details = meters < 0
                    ? row.job()
                    : row.job().copy()
                            .append(Component.translatable(
                                    "dalnotor.clipboard.buildings.distance", (int) meters));
            // The details column gets at most half the space between the name's start and the
            // compass slot; with 200 pixels free it is capped at 100, however wide its text.
            var detailsWidth =
                    Math.min(font.width(details), (right - (list.listX() + 24)) / 2);
            g.drawString(
                    font,
                    Gui.fit(font, details, detailsWidth),
                    right - detailsWidth,
                    rowY + 7,
                    0xFFAAAAAA,
                    true);
            // The name gets what is left of the details column minus an 8 pixel gap and is cut to
            // fit; it turns light blue while a beam points at this citizen.
            g.drawString(
                    font,
                    Gui.fit(font, Component.literal(citizen.getName()), right - detailsWidth - 8 - (list.listX() + 24)),
                    list.listX() + 24,
                    rowY + 7,
                    located ? 0xFF55DDFF : 0xFFFFFFFF,
                    true);

            if (hovered) {
                var lines = new ArrayList<Component>();
                lines.add(Component.literal(citizen.getName()));
                lines.add(row.job().copy().withStyle(ChatFormatting.GRAY));
                lines.add(Component.translatable(
                                "dalnotor.clipboard.citizens.work",
                                CitizenInfo.buildingName(
                                        citizen, citizen.getWorkBuilding(), "dalnotor.citizen.no_work"))
                        .withStyle(ChatFormatting.GRAY));
                lines.add(Component.translatable(
                                "dalnotor.clipboard.citizens.home",
                                CitizenInfo.buildingName(
                                        citizen, citizen.getHomeBuilding(), "dalnotor.citizen.no_home"))
                        .withStyle(ChatFormatting.GRAY));
                lines.add(Component.translatable(
                                located
                                        ? "dalnotor.clipboard.buildings.click_stop"
                                        : "dalnotor.clipboard.buildings.click")
                        .withStyle(ChatFormatting.YELLOW));
                // The tooltip is placed around the row's vertical span rather than only at the
                // cursor.
                tooltip.setAround(lines, mouseX, rowY, rowY + ROW);
            }
        }

        list.end(g);
    }

    boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The scroll area gets the click first, for its own controls, before the click is read as
        // picking a row.
        if (list.mouseClicked(mouseX, mouseY)) {
            return true;
        }
        // Only the left button picks a row, and only inside the rows region.
        if (button != 0 || !list.overRows(mouseX, mouseY)) {
            return false;
        }
        // This reverses render's layout: with listY at 40, a click at y 95 gives floor(55 / 22) =
        // 2, the third row.
        var index = (int) Math.floor((mouseY - list.listY()) / (double) ROW);
        // A click in the empty space below the last row of a short list falls outside the index
        // range and is not consumed.
        if (index < 0 || index >= rows.size()) {
            return false;
        }
        Gui.clickSound();
        if (LocateBeams.toggle(rows.get(index).citizen())) {
            // A fresh beam closes the screen so it can be seen.
            mc.setScreen(null);
        }
        return true;
    }

    /**
     * Dragging, releasing and scrolling are passed straight to the scroll area; the owner must
     * forward them for the list to scroll.
     */
    boolean mouseDragged(double mouseY) {
        return list.mouseDragged(mouseY);
    }

    void mouseReleased() {
        list.mouseReleased();
    }

    boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        return list.mouseScrolled(mouseX, mouseY, delta);
    }
}
