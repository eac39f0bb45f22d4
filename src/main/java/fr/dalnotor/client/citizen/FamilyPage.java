/*
 * Builds and draws a citizen's family list: a title row for parents, partner, siblings and
 * children, each followed by name rows. refresh turns the citizen view into a flat list of Line
 * records, first in the constructor and then every 20 ticks. render, mouseClicked and lineTop all
 * read that same list, so row positions and click targets match what was last drawn. A row holding
 * a resolved citizen lights up on hover and, on a left click, opens that citizen's screen on the
 * family page. Rows without one are drawn grey and ignore the mouse.
 */
package fr.dalnotor.client.citizen;

import com.minecolonies.api.colony.ICitizenDataView;
import com.minecolonies.api.colony.IColonyView;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * Family page — text under vanilla section headings: parent names, the
 * partner, then every sibling and child, each an "Open" hover row when the
 * citizen is live in the colony. Scrolls as one list when it outgrows the
 * panel.
 */
final class FamilyPage extends PageView {
    private static final int ROW = 13;
    /**
     * Extra space added above every title except the first, which separates the groups; see
     * lineTop.
     */
    private static final int GROUP_GAP = 5;

    /** One pre-resolved list row; holding the citizen makes the link free to follow. */
    private record Line(Component text, boolean title, @Nullable ICitizenDataView relative) { }

    private final ScrollArea area = new ScrollArea();

    /**
     * Replaced whole at the end of refresh rather than edited in place, so render and click
     * handling never see a half-built list.
     */
    private List<Line> lines = List.of();

    private int ticks;

    FamilyPage(CitizenScreen screen) {
        super(screen);
        refresh();
    }

    @Override
    void tick() {
        // Rebuilds once every 20 ticks, so relatives who join or leave the colony show up without
        // reopening the screen.
        if (++ticks % 20 == 0) refresh();
    }

    private void refresh() {
        ICitizenDataView citizen = citizen();
        IColonyView colony = citizen.getColony();
        List<Line> list = new ArrayList<>();

        title(list, "com.minecolonies.coremod.gui.citizen.family.parents");
        // A missing parents pair becomes two empty names, which parent shows as unknown and byName
        // leaves without a link.
        String parentA = citizen.getParents() == null ? "" : citizen.getParents().getA();
        String parentB = citizen.getParents() == null ? "" : citizen.getParents().getB();
        list.add(new Line(parent(parentA), false, byName(colony, parentA)));
        list.add(new Line(parent(parentB), false, byName(colony, parentB)));

        title(list, "com.minecolonies.coremod.gui.citizen.family.partner");
        Integer partner = citizen.getPartner();
        // The partner is kept by id, and resolving it needs both the id and the colony view; if
        // either is missing a none row is shown instead.
        ICitizenDataView partnerView = partner != null && colony != null ? colony.getCitizen(partner) : null;
        if (partnerView == null) {
            none(list);
        } else {
            list.add(new Line(Component.literal(partnerView.getName()), false, partnerView));
        }

        relatives(list, colony, "com.minecolonies.coremod.gui.citizen.family.siblings", citizen.getSiblings());
        relatives(list, colony, "com.minecolonies.coremod.gui.citizen.family.children", citizen.getChildren());
        lines = list;
    }

    /** Resolve a parent by name; the data view keeps parents by name, not id. */
    @Nullable
    private static ICitizenDataView byName(@Nullable IColonyView colony, @Nullable String name) {
        // Linear scan over every citizen; when two citizens share a name, the first one in the
        // map's iteration order is the one linked.
        if (colony == null || name == null || name.isEmpty()) return null;
        for (ICitizenDataView other : colony.getCitizens().values()) {
            if (name.equals(other.getName())) return other;
        }
        return null;
    }

    private static Component parent(@Nullable String name) {
        return name == null || name.isEmpty() ? Component.translatable("com.minecolonies.coremod.gui.citizen.family.unknown") : Component.literal(name);
    }

    private static void title(List<Line> list, String key) {
        list.add(new Line(Component.translatable(key), true, null));
    }

    private static void none(List<Line> list) {
        list.add(new Line(Component.translatable("dalnotor.citizen.family.none"), false, null));
    }

    private static void relatives(List<Line> list, @Nullable IColonyView colony, String key, @Nullable List<Integer> ids) {
        title(list, key);
        // A null or empty list still gets its title plus a single none row, so every group has at
        // least one row under it.
        if (ids == null || ids.isEmpty()) {
            none(list);
            return;
        }
        for (Integer id : ids) {
            // An id that no longer resolves keeps its place as an unknown, unlinked row.
            ICitizenDataView relative = colony != null && id != null ? colony.getCitizen(id) : null;
            list.add(relative == null
                ? new Line(Component.translatable("com.minecolonies.coremod.gui.citizen.family.unknown"), false, null)
                : new Line(Component.literal(relative.getName()), false, relative));
        }
    }

    @Override
    void render(GuiGraphics g, int mouseX, int mouseY, Tooltip tooltip) {
        // Content height is where a row after the last one would start, plus 3 px of bottom
        // padding.
        area.set(x, y, width, height, lineTop(lines.size()) + 3, ROW);
        area.begin(g);
        for (int i = 0; i < lines.size(); i++) {
            int rowY = area.listY() + lineTop(i);
            // Skips rows lying wholly above or below the visible window; rows that are only partly
            // visible are still drawn.
            if (rowY + ROW < area.visibleTop() || rowY > area.visibleBottom()) continue;
            Line line = lines.get(i);
            if (line.title()) {
                // Titles sit 4 px in from the list edge and never react to the mouse.
                g.drawString(font, line.text(), area.listX() + 4, rowY + 3, Gui.GOLD, true);
                continue;
            }
            // Only linked rows can hover, and only while area.overRows accepts the pointer as well
            // as the row's own bounds.
            boolean hovered = line.relative() != null && area.overRows(mouseX, mouseY)
                && Gui.inside(mouseX, mouseY, area.listX(), rowY, area.listWidth(), ROW);
            if (hovered) {
                g.fill(area.listX(), rowY, area.listX() + area.listWidth(), rowY + ROW, Gui.ROW_HOVER);
                tooltip.set(Component.translatable("dalnotor.citizen.family.open", line.text())
                    .withStyle(ChatFormatting.GRAY));
            }
            // Unlinked rows are grey, a hovered linked row is yellow, and other linked rows are
            // white.
            int colour = line.relative() == null ? Gui.LIST_SOFT : hovered ? Gui.YELLOW : Gui.WHITE;
            // Names are indented 12 px under their title and cut with an ellipsis to the list
            // width minus 16.
            g.drawString(font, Gui.fit(font, line.text(), area.listWidth() - 16), area.listX() + 12, rowY + 3, colour, true);
        }
        area.end(g);
    }

    @Override
    boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The scroll area gets the click first; only when it declines does a left click over the
        // rows look for a linked row.
        if (area.mouseClicked(mouseX, mouseY)) return true;
        if (button != 0 || !area.overRows(mouseX, mouseY)) return false;
        for (int i = 0; i < lines.size(); i++) {
            // Uses the same lineTop arithmetic as render, so the hit box matches the drawn row.
            int rowY = area.listY() + lineTop(i);
            Line line = lines.get(i);
            if (line.relative() == null || !Gui.inside(mouseX, mouseY, area.listX(), rowY, area.listWidth(), ROW)) continue;
            Gui.clickSound();
            // Opens the relative's own citizen screen directly on its family page.
            CitizenScreens.openOther(line.relative(), CitizenPage.FAMILY);
            return true;
        }
        return false;
    }

    /**
     * Top offset of a row from the list start: 1 px, plus ROW for each earlier row, plus GROUP_GAP
     * before every later title. With the parents title at index 0 and two parent rows, lineTop(3)
     * is 1 + 13*3 + 5 = 45, where the partner title starts. The i + 1 bound check lets index equal
     * lines.size() without reading past the end.
     */
    private int lineTop(int index) {
        int top = 1;
        for (int i = 0; i < index; i++) {
            top += ROW;
            if (i + 1 < lines.size() && lines.get(i + 1).title()) top += GROUP_GAP;
        }
        return top;
    }

    @Override
    boolean mouseDragged(double mouseX, double mouseY) {
        // Only the vertical position is forwarded to the scroll area.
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
