/*
 * Builds and draws a filterable, sortable list of the colony's huts inside a scroll area, where a
 * left click toggles that hut's locate beam. refresh rebuilds the rows from the client building
 * manager on creation, whenever the filter or sort mode changes, and every 40 calls to tick, so
 * order and names follow the colony without a rebuild each frame. render and mouseClicked read the
 * same rows list and ROW height, so a click maps to the row drawn under it. total reports how many
 * huts could be named before filtering.
 */
package fr.dalnotor.client.townhall;

import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.api.colony.buildings.views.IBuildingView;

import fr.dalnotor.MineColoniesVanillaTweaks;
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
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

/**
 * Hut-block locator for the colony clipboard. Reads the building views, lists them
 * by name or distance, and toggles the shared {@link LocateBeams}.
 */
final class BuildingsView {

    /**
     * Row height in pixels, shared by drawing, the scroll content height and the click-to-row
     * mapping.
     */
    private static final int ROW = 22;
    /**
     * Rebuild interval in tick calls, so distance order can lag behind the player's movement until
     * the next rebuild.
     */
    private static final int REFRESH_TICKS = 40;

    /**
     * sortKey is the lower-cased display name, computed once per refresh for filtering and
     * sorting.
     */
    private record Row(IBuildingView building, Component name, ItemStack icon, String sortKey) {
    }

    private final Minecraft mc = Minecraft.getInstance();
    private final Font font = mc.font;
    private final IColonyView colony;
    private final ScrollArea list = new ScrollArea();

    private List<Row> rows = List.of();
    private String filter = "";
    private boolean byDistance;
    /**
     * Counted before the filter applies, so it can exceed rows.size().
     */
    private int total;
    private int ticks;

    BuildingsView(IColonyView colony) {
        this.colony = colony;
        refresh();
    }

    int total() {
        return total;
    }

    boolean byDistance() {
        return byDistance;
    }

    void setByDistance(boolean byDistance) {
        if (byDistance != this.byDistance) {
            this.byDistance = byDistance;
            refresh();
        }
    }

    void setFilter(String filter) {
        if (!filter.equals(this.filter)) {
            this.filter = filter;
            refresh();
        }
    }

    void tick() {
        // Pre-increment makes the first rebuild happen on the 40th call; the constructor has
        // already filled the list.
        if (++ticks % REFRESH_TICKS == 0) {
            refresh();
        }
    }

    private void refresh() {
        String lower = filter.toLowerCase(Locale.ROOT);
        List<Row> next = new ArrayList<>();
        int count = 0;
        for (IBuildingView building : colony.getClientBuildingManager().getBuildings().values()) {
            try {
                Component name = LocateBeams.name(building);
                // Counted before the filter check, so total covers matching and hidden huts alike;
                // a hut whose name throws is left out of both.
                count++;
                String key = name.getString();
                // Case-insensitive substring match under the root locale; an empty filter keeps
                // all named huts.
                if (!lower.isEmpty() && !key.toLowerCase(Locale.ROOT).contains(lower)) {
                    continue;
                }
                // If the icon lookup throws here, the hut has already been counted but gets no
                // row.
                next.add(new Row(building, name, ColonyIcons.hut(building), key.toLowerCase(Locale.ROOT)));
            } catch (LinkageError | RuntimeException e) {
                MineColoniesVanillaTweaks.LOGGER.debug("Hut left out of the clipboard list", e);
            }
        }
        if (byDistance) {
            // Huts with no distance (-1: another dimension or no player) map to Double.MAX_VALUE
            // so they sort last, with ties broken by name.
            next.sort(Comparator.comparingDouble((Row row) -> {
                double distance = distance(row.building());
                return distance < 0 ? Double.MAX_VALUE : distance;
            }).thenComparing(Row::sortKey));
        } else {
            // Name order, with equal names ordered by distance; -1 entries come first among equal
            // names.
            next.sort(Comparator.comparing(Row::sortKey).thenComparingDouble(row -> distance(row.building())));
        }
        // Replaced as a whole, so render never sees a half-built list.
        rows = next;
        total = count;
    }

    /** Client player distance to a hut, or {@code -1} outside the colony dimension. */
    private double distance(IBuildingView building) {
        // Without a player or level, or in another dimension, there is no distance; callers treat
        // -1 as unknown.
        if (mc.player == null || mc.level == null || mc.level.dimension() != colony.getDimension()) {
            return -1;
        }
        // Horizontal distance only: y is ignored, so a hut straight below the player reads 0.
        Vec3 point = Vec3.atBottomCenterOf(building.getID());
        return Math.sqrt(Math.pow(point.x - mc.player.getX(), 2) + Math.pow(point.z - mc.player.getZ(), 2));
    }

    void render(GuiGraphics g, int x, int y, int width, int height, int mouseX, int mouseY, Tooltip tooltip) {
        // Content height is rows × 22, from which the scroll area sizes its range; rows are drawn
        // between begin and end.
        list.set(x, y, width, height, rows.size() * ROW, ROW);
        list.begin(g);
        if (rows.isEmpty()) {
            g.drawString(font, Gui.fit(font, Component.translatable(filter.isEmpty()
                            ? "dalnotor.clipboard.buildings.none"
                            : "dalnotor.clipboard.buildings.no_match"), list.listWidth() - 8),
                    list.listX() + 4, list.visibleTop() + 6, 0xFFAAAAAA, true);
        }
        for (int i = 0; i < rows.size(); i++) {
            int rowY = list.listY() + i * ROW;
            // Rows lying wholly outside the visible band are skipped.
            if (rowY + ROW < list.visibleTop() || rowY > list.visibleBottom()) {
                continue;
            }
            Row row = rows.get(i);
            IBuildingView building = row.building();
            boolean hovered = list.hover(g, mouseX, mouseY, rowY, ROW);
            boolean active = LocateBeams.isLocated(building);

            g.renderItem(row.icon(), list.listX() + 3, rowY + 3);
            int right = list.listX() + list.listWidth() - 4;
            if (active) {
                g.renderItem(new ItemStack(Items.RECOVERY_COMPASS), right - 16, rowY + 3);
            }
            // The 20px compass slot is reserved whether or not the hut is located, so the info
            // text keeps its place when a beam is toggled.
            right -= 20;

            double distance = distance(building);
            Component level = building.getBuildingLevel() > 0
                    ? Component.translatable("dalnotor.hut.level_short", building.getBuildingLevel())
                    : Component.translatable("dalnotor.clipboard.buildings.unbuilt");
            // Outside the colony dimension only the level shows; otherwise the distance, truncated
            // to whole blocks (12.9 shows 12), and a direction arrow follow it.
            Component info = distance < 0 ? level
                    : level.copy().append(Component.translatable("dalnotor.clipboard.buildings.distance",
                            (int) distance)).append(" " + LocateBeams.arrow(Vec3.atBottomCenterOf(building.getID())));
            int infoWidth = font.width(info);
            g.drawString(font, info, right - infoWidth, rowY + 7, 0xFFAAAAAA, true);

            int labelLeft = list.listX() + 24;
            // The name gets the room left between the icon and the right-aligned info, less an 8px
            // gap.
            int budget = right - infoWidth - 8 - labelLeft;
            g.drawString(font, Gui.fit(font, row.name(), budget), labelLeft, rowY + 7,
                    active ? 0xFFFFAA00 : 0xFFFFFFFF, true);

            if (hovered) {
                List<Component> lines = new ArrayList<>();
                lines.add(row.name());
                lines.add(Component.translatable("dalnotor.hut.level",
                        building.getBuildingLevel(), building.getBuildingMaxLevel()).withStyle(ChatFormatting.GRAY));
                lines.add(Component.literal(building.getID().toShortString()).withStyle(ChatFormatting.GRAY));
                lines.add(Component.translatable(active ? "dalnotor.clipboard.buildings.click_stop"
                        : "dalnotor.clipboard.buildings.click").withStyle(ChatFormatting.YELLOW));
                tooltip.setAround(lines, mouseX, rowY, rowY + ROW);
            }
        }
        list.end(g);
    }

    boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The scroll area gets the click first; only when it declines does the click reach the
        // rows.
        if (list.mouseClicked(mouseX, mouseY)) {
            return true;
        }
        if (button == 0 && list.overRows(mouseX, mouseY)) {
            // Floor keeps positions above the first row negative so the bounds check rejects them.
            int index = (int) Math.floor((mouseY - list.listY()) / (double) ROW);
            if (index >= 0 && index < rows.size()) {
                Gui.clickSound();
                if (LocateBeams.toggle(rows.get(index).building())) {
                    // When toggle returns true, the whole screen is closed.
                    mc.setScreen(null);
                }
                return true;
            }
        }
        return false;
    }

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
