/*
 * Shows the colony's citizens as a filterable, name-sorted list on the left and a detail column
 * for the selected citizen on the right, inside a town hall screen tab. The constructor builds the
 * list and selects the first entry; init adds the search box and the three action buttons; tick
 * rebuilds the list and button states; render draws the scrolled rows, then the details. Selection
 * is kept as a citizen id rather than a row index, so re-sorting or re-filtering never shifts it
 * to another citizen. Mouse input reaches the ScrollArea first, then the row hit test.
 */
package fr.dalnotor.client.townhall;

import com.minecolonies.api.colony.ICitizen;
import com.minecolonies.api.colony.ICitizenDataView;
import com.minecolonies.api.entity.citizen.Skill;
import com.minecolonies.core.client.gui.citizen.MainWindowCitizen;
import com.minecolonies.core.network.messages.server.colony.citizen.RecallSingleCitizenMessage;

import fr.dalnotor.client.citizen.CitizenInfo;
import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.ScrollArea;
import fr.dalnotor.client.citizen.VanillaIcons;
import fr.dalnotor.client.citizen.Vitals;
import fr.dalnotor.client.locate.LocateButton;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;

/**
 * Citizens panel: a filterable list on the left (name,
 * click to select) and, on the right, a portrait + health /
 * saturation / happiness panel, with locate, open and recall.
 */
final class CitizensTab extends TownHallTab {
    private static final int LIST_WIDTH = 130;
    private static final int SEARCH_HEIGHT = 18;
    /**
     * Row height in pixels; render and mouseClicked both compute row i's top as listY + i * ROW,
     * so the two must stay in step.
     */
    private static final int ROW = 14;
    private static final int PORTRAIT_WIDTH = 50;
    private static final int PORTRAIT_HEIGHT = 72;
    private final ScrollArea area = new ScrollArea();
    /**
     * Filtered, sorted snapshot; refresh replaces the whole list rather than mutating it, so loops
     * over it during render or clicks see one consistent list.
     */
    private List<ICitizenDataView> citizens = List.of();
    private String filter = "";
    /**
     * -1 means nothing selected; any negative id makes selected() return null.
     */
    private int selectedId = -1;
    /**
     * These stay null until init runs, which is why updateButtons checks recall before touching
     * them.
     */
    private Button recall;
    private Button open;
    private Button locate;

    CitizensTab(TownHallScreen screen) {
        super(screen);
        refresh();
        // The filter is still empty here, so this picks the alphabetically first citizen of the
        // whole colony.
        if (!citizens.isEmpty()) {
            selectedId = citizens.get(0).getId();
        }
    }

    @Override
    void init() {
        var search = add(new EditBox(font, x + 1, y + 1, LIST_WIDTH - 2, SEARCH_HEIGHT - 2,
            Component.translatable("dalnotor.townhall.search")));
        search.setHint(Component.translatable("dalnotor.townhall.search").withStyle(ChatFormatting.DARK_GRAY));
        search.setValue(filter);
        // Rebuilds only when the text really changed, so redundant responder calls cost nothing.
        search.setResponder(text -> {
            if (!text.equals(filter)) {
                filter = text;
                refresh();
            }
        });

        int dx = detailX();
        int dw = detailWidth();
        // Buttons are stacked upward from the bottom edge: with height 200, recall sits at y+180,
        // open at y+156 and locate at y+132. Locate receives this::selected so it reads the
        // current selection when pressed.
        locate = add(LocateButton.citizen(dx, y + height - 60 - 8, dw, this::selected));
        open = add(Button.builder(Component.translatable("dalnotor.townhall.open_citizen"),
            b -> openSelected()).bounds(dx, y + height - 40 - 4, dw, 20).build());
        recall = add(Button.builder(Component.translatable("dalnotor.townhall.recall"),
                b -> recallSelected())
            .bounds(dx, y + height - 20, dw, 20)
            .tooltip(Tooltip.create(Component.translatable("dalnotor.townhall.recall.hint")))
            .build());
        updateButtons();
    }

    @Override
    void tick() {
        // Rebuilt every tick so joins, departures and job changes appear while the current filter
        // stays applied.
        refresh();
        updateButtons();
    }

    private void refresh() {
        // Matching is a case-insensitive substring test on either the name or the job text; for
        // example "far" keeps a citizen whose job text contains "Farmer". An empty filter keeps
        // everyone.
        var f = filter.toLowerCase(Locale.US);
        List<ICitizenDataView> list = new ArrayList<>();
        for (var c : colony().getCitizens().values()) {
            if (!f.isEmpty()
                && !c.getName().toLowerCase(Locale.US).contains(f)
                && !c.getJobComponent().getString().toLowerCase(Locale.US).contains(f)) {
                continue;
            }
            list.add(c);
        }
        // Plain String ordering, so it is case-sensitive: uppercase initials sort before lowercase
        // ones.
        list.sort(Comparator.comparing(ICitizen::getName));
        citizens = list;
    }

    private @Nullable ICitizenDataView selected() {
        // Looks the id up in the whole colony, not in the filtered list, so the detail panel and
        // buttons still work after the filter hides the selected citizen.
        return selectedId < 0 ? null : colony().getCitizen(selectedId);
    }

    private void updateButtons() {
        boolean any = selected() != null;
        if (recall != null) {
            recall.active = any;
            open.active = any;
            locate.active = any;
        }
    }

    private int detailX() {
        return x + LIST_WIDTH + 8;
    }

    private int detailWidth() {
        return width - LIST_WIDTH - 8;
    }

    @Override
    void render(GuiGraphics g, int mouseX, int mouseY, fr.dalnotor.client.citizen.Tooltip tooltip) {
        // Re-sized every frame: the list begins 4px below the search box, and its content height
        // grows with the list, e.g. 20 citizens give 280px to scroll through.
        area.set(x, y + SEARCH_HEIGHT + 4, LIST_WIDTH, height - SEARCH_HEIGHT - 4, citizens.size() * ROW, ROW);
        area.begin(g);

        if (citizens.isEmpty()) {
            var empty = Component.translatable("dalnotor.townhall.no_citizens");
            g.drawString(font, Gui.fit(font, empty, area.listWidth() - 8),
                area.listX() + 4, area.visibleTop() + 6, 0xFFAAAAAA, true);
        }

        for (int i = 0; i < citizens.size(); i++) {
            int ry = area.listY() + i * ROW;
            // Rows lying wholly above or below the visible window are skipped; a row spans ry to
            // ry + ROW.
            if (ry + ROW < area.visibleTop() || ry > area.visibleBottom()) {
                continue;
            }
            var citizen = citizens.get(i);
            boolean isSelected = citizen.getId() == selectedId;
            // overRows restricts hover to the visible row region, so a row clipped under the edge
            // does not highlight or show a tooltip.
            boolean hovered = area.overRows(mouseX, mouseY)
                && Gui.inside(mouseX, mouseY, area.listX(), ry, area.listWidth(), ROW);
            // When a row is both selected and hovered, the stronger selection fill wins.
            if (isSelected) {
                g.fill(area.listX(), ry, area.listX() + area.listWidth(), ry + ROW, 0x40FFFFFF);
            } else if (hovered) {
                g.fill(area.listX(), ry, area.listX() + area.listWidth(), ry + ROW, 0x28FFFFFF);
            }
            var name = Component.literal(citizen.getName());
            g.drawString(font, Gui.fit(font, name, area.listWidth() - 8),
                area.listX() + 4, ry + 3, isSelected ? 0xFFFFFF55 : 0xFFFFFFFF, true);
            if (hovered) {
                tooltip.setAround(citizenTooltip(citizen), mouseX, ry, ry + ROW);
            }
        }

        area.end(g);

        var citizen = selected();
        if (citizen != null) {
            renderDetail(g, citizen, mouseX, mouseY, tooltip);
        }
    }

    private static List<Component> citizenTooltip(ICitizenDataView citizen) {
        List<Component> lines = new ArrayList<>();
        lines.add(Component.literal(citizen.getName()));
        lines.add(CitizenInfo.jobName(citizen).copy().withStyle(ChatFormatting.GRAY));
        // Adds one line per Skill value, each showing that citizen's level.
        for (var skill : Skill.values()) {
            lines.add(CitizenInfo.skillName(skill)
                .copy()
                .append(" : " + CitizenInfo.skillLevel(citizen, skill))
                .withStyle(ChatFormatting.GRAY));
        }
        return lines;
    }

    private void renderDetail(GuiGraphics g, ICitizenDataView citizen, int mouseX, int mouseY,
                              fr.dalnotor.client.citizen.Tooltip tooltip) {
        final int dx = detailX();
        var entity = CitizenInfo.entity(citizen);

        // The dark frame is always drawn; when no loaded entity exists, centred "away" text
        // replaces the portrait.
        Gui.inset(g, dx, y, PORTRAIT_WIDTH, PORTRAIT_HEIGHT, 0xFF000000);
        if (entity != null) {
            portrait(g, entity, dx, mouseX, mouseY);
        } else {
            var away = Component.translatable("dalnotor.citizen.away");
            // Centring uses (50 - text width) / 2, so a 30px-wide word starts 10px in.
            g.drawString(font, away, dx + (PORTRAIT_WIDTH - font.width(away)) / 2, y + 32, 0xFFAAAAAA, true);
        }

        final int tx = dx + PORTRAIT_WIDTH + 6;
        final int tw = detailWidth() - PORTRAIT_WIDTH - 6;
        var name = Component.literal(citizen.getName());
        // The name is cut 13px short of the column so the gender mark fits; the mark goes 3px
        // after whichever is smaller, the real name width or that limit.
        g.drawString(font, Gui.fit(font, name, tw - 13), tx, y + 2, 0xFF404040, false);
        Gui.gender(g, tx + Math.min(font.width(name), tw - 13) + 3, y + 1, citizen.isFemale() ? 'f' : 'm');
        g.drawString(font, Gui.fit(font, CitizenInfo.jobName(citizen), tw), tx, y + 13, 0xFF555555, false);

        // The three bars sit 11px apart, and the hover boxes below use the same 81x9 rectangles at
        // those offsets.
        int vy = y + 30;
        Vitals.hearts(
            g, citizen, tx, vy);
        Vitals.food(
            g, citizen, tx, vy + 11);
        Vitals.happiness(
            g, citizen.getHappiness(), tx, vy + 11 * 2);
        // hover values on the bars
        if (Gui.inside(mouseX, mouseY, tx, vy, 81, 9)) {
            tooltip.set(net.minecraft.network.chat.Component.translatable(
                "dalnotor.citizen.health_value",
                format(citizen.getHealth()), format(citizen.getMaxHealth())));
        } else if (Gui.inside(mouseX, mouseY, tx,
            vy + 11,
            81,
            9)) {
            // Saturation is always shown against a fixed maximum of 60.
            tooltip.set(net.minecraft.network.chat.Component.translatable(
                "dalnotor.citizen.saturation_value",
                format(citizen.getSaturation()), format(60.0)));
        } else if (Gui.inside(mouseX, mouseY, tx,
            vy + 11 * 2,
            81,
            9)) {
            tooltip.set(net.minecraft.network.chat.Component.translatable(
                "dalnotor.citizen.happiness_value", format(citizen.getHappiness())));
        }

        // last line of the column: the associated status icon + text
        var status = citizen.getVisibleStatus();
        // A missing status falls back to the idle text, while VanillaIcons.status still receives
        // null.
        var activity = status == null
            ? Component.translatable("dalnotor.citizen.activity.idle")
            : Component.translatable(status.getTranslationKey());
        int ay = y + PORTRAIT_HEIGHT - 9;
        int ax = tx;
        var icon = VanillaIcons.status(status);
        // When an icon is drawn, the text moves 12px right and its fit width shrinks by the same
        // amount.
        if (!icon.isEmpty()) {
            VanillaIcons.item(g, icon, ax, ay - 1, 10);
            ax += 12;
        }
        g.drawString(font, Gui.fit(font, activity, tw - (ax - tx)), ax, ay, 0xFF404040, false);

        var home = CitizenInfo.buildingName(citizen, citizen.getHomeBuilding(),
            "dalnotor.citizen.no_home");
        var work = CitizenInfo.buildingName(citizen, citizen.getWorkBuilding(),
            "dalnotor.citizen.no_work");
        // The work and home lines start 8px below the portrait, 12px apart.
        int iy = y + PORTRAIT_HEIGHT + 8;
        buildingLine(g, Component.translatable("dalnotor.citizen.row.work"), work, dx, iy, mouseX, mouseY, tooltip);
        buildingLine(g, Component.translatable("dalnotor.citizen.row.home"), home, dx, iy + 12, mouseX, mouseY, tooltip);
    }

    private void buildingLine(
        GuiGraphics g,
        Component label,
        Component building,
        int lx,
        int ly,
        int mouseX,
        int mouseY,
        fr.dalnotor.client.citizen.Tooltip tooltip
    ) {
        g.drawString(font, label, lx, ly, 0xFF404040, false);
        int bx = lx + font.width(label) + 6;
        // Available width runs from where the value starts to the right edge of the detail column.
        int room = detailX() + detailWidth() - bx;
        g.drawString(font, Gui.fit(font, building, room), bx, ly, 0xFF555555, false);
        // full label + value as tooltip over the whole line when the value is cut
        if (Gui.isCut(font, building, room)
                && Gui.inside(mouseX, mouseY, lx, ly - 1, detailWidth(), 10)) {
            tooltip.set(List.of(label, building));
        }
    }

    /** Portrait turning with the cursor, drawn over the exact area and with the HUD hidden. */
    private void portrait(GuiGraphics g, LivingEntity entity, int px, int mouseX, int mouseY) {
        // hideGui is forced on only for this entity render, and the finally block restores the
        // previous value even if rendering throws.
        boolean gui = mc.options.hideGui;
        mc.options.hideGui = true;
        try {
            // Bounds are inset by 1px on every side so the model stays inside the frame drawn by
            // Gui.inset.
            InventoryScreen.renderEntityInInventoryFollowsMouse(
                g, px + 1, y + 1, px + PORTRAIT_WIDTH - 1, y + PORTRAIT_HEIGHT - 1,
                30, 0.0625f, mouseX, mouseY, entity);
        } finally {
            mc.options.hideGui = gui;
        }
    }

    private static String format(double value) {
        return TownHallScreen.format(value);
    }

    private void recallSelected() {
        var citizen = selected();
        if (citizen != null) {
            // The screen trigger fires before the server message, and only when a citizen is
            // selected.
            screen.trigger("recallone");
            new RecallSingleCitizenMessage(
                view(), citizen.getId()).sendToServer();
        }
    }

    private void openSelected() {
        var citizen = selected();
        if (citizen != null) {
            new MainWindowCitizen(citizen).open();
        }
    }

    @Override
    boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The scroll area gets the first chance, for example a click on its scrollbar, before any
        // row is tested.
        if (area.mouseClicked(mouseX, mouseY)) {
            return true;
        }
        // Only left clicks inside the visible row region select; because of this, rows scrolled
        // out of view cannot match in the loop below.
        if (button != 0 || !area.overRows(mouseX, mouseY)) {
            return false;
        }
        for (int i = 0; i < citizens.size(); i++) {
            int ry = area.listY() + i * ROW;
            if (Gui.inside(mouseX, mouseY, area.listX(), ry, area.listWidth(), ROW)) {
                Gui.clickSound();
                screen.trigger("name");
                // Stores the id and refreshes the buttons at once instead of waiting for the next
                // tick.
                selectedId = citizens.get(i).getId();
                updateButtons();
                return true;
            }
        }
        return false;
    }

    @Override
    boolean mouseDragged(double mouseX, double mouseY) {
        // Only the vertical position matters when dragging the scroll area.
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
