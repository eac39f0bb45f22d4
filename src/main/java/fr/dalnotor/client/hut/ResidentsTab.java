/*
 * Shows a living hut's residents followed by candidate citizens as one scrollable list, with
 * per-row assign or unassign buttons and a hiring-mode dropdown. refresh rebuilds both lists from
 * the colony view; it runs on construction, on every 20th tick, and right after each assign or
 * unassign. Rows are indexed over the two lists joined end to end, and render and mouseClicked
 * compute the same button rectangle independently. Assign and unassign change the client-side view
 * first, then send an AssignUnassignMessage to the server.
 */
package fr.dalnotor.client.hut;

import com.minecolonies.api.colony.ICitizenDataView;
import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.api.colony.buildings.HiringMode;
import com.minecolonies.api.colony.buildings.modules.settings.ISetting;
import com.minecolonies.api.util.BlockPosUtil;
import com.minecolonies.core.client.gui.citizen.MainWindowCitizen;
import com.minecolonies.core.colony.buildings.modules.settings.BoolSetting;
import com.minecolonies.core.colony.buildings.views.LivingBuildingView;
import com.minecolonies.core.colony.buildings.workerbuildings.BuildingTownHall;
import com.minecolonies.core.network.messages.server.colony.building.home.AssignUnassignMessage;

import fr.dalnotor.client.citizen.Dropdown;
import fr.dalnotor.client.citizen.DropdownButton;
import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.ScrollArea;
import fr.dalnotor.client.citizen.Tooltip;
import fr.dalnotor.client.citizen.VanillaIcons;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import org.jetbrains.annotations.Nullable;

/**
 * The residents panel of a living hut. Residents and candidate citizens are one flat list:
 * residents come first on a highlighted band, and each row's button unassigns them or assigns
 * another citizen. While hiring is automatic the list is locked and nobody can be added or
 * dismissed. The hiring dropdown switches modes live, and a row opens the full citizen page.
 */
final class ResidentsTab extends HutTab {

    /**
     * Row height in pixels. It sets the total scroll height, the stride between rows, and the row
     * index a click maps to.
     */
    private static final int ROW = 26;
    private static final int BUTTON_HEIGHT = 16;
    private static final int CONTROL_HEIGHT = 20;
    private static final int MODE_WIDTH = 120;
    /**
     * Distance in blocks above which a work or home distance turns red.
     */
    private static final double FAR = 300.0;

    private final LivingBuildingView home;
    private final ScrollArea list = new ScrollArea();

    /**
     * Both lists are replaced wholesale by refresh, never mutated, so indices stay valid for a
     * whole frame.
     */
    private List<ICitizenDataView> residents = List.of();
    private List<ICitizenDataView> candidates = List.of();
    /**
     * Null until init runs, which is why render checks it before asking for hover.
     */
    private DropdownButton modeButton;
    private int ticks;

    ResidentsTab(HutScreen screen, LivingBuildingView home) {
        super(screen);
        this.home = home;
        refresh();
    }

    @Override
    protected void init() {
        // The dropdown is anchored to the top-right corner. Entries come from HiringMode.values()
        // in order, so a dropdown index equals the enum ordinal. A null mode shows entry 0 as
        // selected.
        modeButton = dropdown(x + width - MODE_WIDTH, y, MODE_WIDTH, modeName(home.getHiringMode()),
            () -> {
                List<Dropdown.Entry> entries = new ArrayList<>();
                for (HiringMode mode : HiringMode.values()) {
                    entries.add(new Dropdown.Entry(modeName(mode)));
                }
                return entries;
            },
            () -> home.getHiringMode() == null ? 0 : home.getHiringMode().ordinal(),
            index -> {
                // The label is re-read from the view rather than taken from the chosen entry, so
                // the button shows whatever mode the view actually holds.
                home.setHiringMode(HiringMode.values()[index]);
                modeButton.setMessage(modeName(home.getHiringMode()));
            });
    }

    /**
     * A null mode falls back to DEFAULT. The key is the lowercased enum name, so DEFAULT becomes
     * "dalnotor.hut.hiring.default"; Locale.ROOT keeps the lowercasing the same under every system
     * locale.
     */
    private static Component modeName(@Nullable HiringMode mode) {
        return Component.translatable("dalnotor.hut.hiring."
            + (mode == null ? HiringMode.DEFAULT : mode).name().toLowerCase(Locale.ROOT));
    }

    @Override
    protected void tick() {
        // The counter is pre-incremented, so the first refresh after construction happens on the
        // 20th tick, then on the 40th, and so on.
        if (++ticks % 20 == 0) {
            refresh();
        }
    }

    private void refresh() {
        IColonyView colony = home.getColony();
        // With no colony both lists are empty, so size() is 0 and render shows the empty notice.
        if (colony == null) {
            residents = List.of();
            candidates = List.of();
            return;
        }
        List<ICitizenDataView> living = new ArrayList<>();
        // Ids the colony cannot resolve are skipped. residents.size() can therefore be smaller
        // than home.getResidents().size().
        for (int id : home.getResidents()) {
            ICitizenDataView citizen = colony.getCitizen(id);
            if (citizen != null) {
                living.add(citizen);
            }
        }
        residents = living;

        // The hut position is used both to exclude its own residents and as the origin for sorting
        // by distance. The second sort key is the work-to-hut distance cast to int. A homeless
        // citizen without a job gets 0, so they sort before a homeless citizen whose job is 40
        // blocks away. A housed citizen without a job gets Integer.MAX_VALUE.
        BlockPos here = home.getPosition();
        // Everyone not living here whose home is not also their workplace: the homeless
        // first, then by distance from their job to this hut; housed citizens without a
        // job come last.
        candidates = colony.getCitizens().values().stream()
            .filter(citizen -> (!Objects.equals(citizen.getHomeBuilding(), citizen.getWorkBuilding())
                || citizen.getHomeBuilding() == null) && !here.equals(citizen.getHomeBuilding()))
            .sorted(Comparator
                .<ICitizenDataView>comparingInt(citizen -> citizen.getHomeBuilding() == null ? 0 : 1)
                .thenComparingLong(citizen -> citizen.getWorkBuilding() == null
                    ? (citizen.getHomeBuilding() == null ? 0L : Integer.MAX_VALUE)
                    : (int) BlockPosUtil.getDistance(citizen.getWorkBuilding(), here)))
            .toList();
    }

    /**
     * Rows 0 to residents.size()-1 are residents, and the candidates follow them.
     */
    private int size() {
        return residents.size() + candidates.size();
    }

    /**
     * Maps a row index into the joined lists. With 3 residents, index 5 is candidates.get(2).
     */
    private ICitizenDataView citizen(int index) {
        return index < residents.size() ? residents.get(index)
            : candidates.get(index - residents.size());
    }

    /**
     * MANUAL is never locked. DEFAULT is locked only when the colony's auto-housing setting is on.
     * Every other mode is locked.
     */
    private boolean locked() {
        HiringMode mode = home.getHiringMode();
        return (autoHousing() || mode != HiringMode.DEFAULT) && mode != HiringMode.MANUAL;
    }

    private boolean autoHousing() {
        // Any runtime failure while reading the setting, including a missing colony, counts as
        // auto-housing off. A setting that is not a BoolSetting also reads as off.
        try {
            ISetting<?> setting = home.getColony().getSettings().getSetting(BuildingTownHall.AUTO_HOUSING_MODE);
            return setting instanceof BoolSetting bool && bool.getValue();
        } catch (RuntimeException noTownHall) {
            return false;
        }
    }

    private boolean travelling(ICitizenDataView citizen) {
        // Travelling residents cannot be unassigned.
        try {
            // A failed lookup counts as not travelling, which leaves the unassign button enabled.
            return home.getColony().getTravellingManager().isTravelling(citizen.getId());
        } catch (RuntimeException noTravelling) {
            return false;
        }
    }

    /** Why this row's button is disabled, as a translation key, or null when it works. */
    @Nullable
    private String blocked(ICitizenDataView citizen, boolean resident) {
        // The lock check comes first, so a locked list reports the hiring warning even for a
        // travelling resident or a full hut.
        if (locked()) {
            return "com.minecolonies.coremod.gui.home.hire.warning";
        }
        if (resident) {
            return travelling(citizen) ? "com.minecolonies.coremod.gui.home.travelling" : null;
        }
        return residents.size() >= home.getMax() ? "dalnotor.hut.residents.full" : null;
    }

    private void assign(ICitizenDataView citizen) {
        // Capacity is checked again here against the raw resident id list, so an assign into a
        // full hut does nothing even if the row's button looked enabled.
        if (home.getResidents().size() >= home.getMax()) {
            return;
        }
        // Mirror the assign onto the client-side view so the row updates at once.
        home.addResident(citizen.getId());
        citizen.setHomeBuilding(home.getPosition());
        new AssignUnassignMessage(home, true, citizen.getId(), null).sendToServer();
        // Because the citizen's home now equals this hut, the candidate filter drops them and they
        // reappear as the last resident row.
        refresh();
    }

    private void unassign(ICitizenDataView citizen) {
        // After refresh the cleared home makes the citizen homeless. They pass the candidate
        // filter again and sort near the top of the candidates.
        home.removeResident(citizen.getId());
        // Clear the home on the client-side view too.
        citizen.setHomeBuilding(null);
        new AssignUnassignMessage(home, false, citizen.getId(), null).sendToServer();
        refresh();
    }

    /**
     * Prefers the job view's registry translation key, then the raw job string used as a key, and
     * otherwise the unemployed text.
     */
    private static Component job(ICitizenDataView citizen) {
        if (citizen.getJobView() != null) {
            return Component.translatable(citizen.getJobView().getEntry().getTranslationKey());
        }
        return citizen.getJob() != null && !citizen.getJob().isEmpty()
            ? Component.translatable(citizen.getJob())
            : Component.translatable("com.minecolonies.coremod.gui.townhall.citizens.unemployed");
    }

    /**
     * The distance from this citizen's workplace to this hut, or an empty component
     * when there is no workplace to measure to.
     */
    private Component workHere(ICitizenDataView citizen, boolean resident) {
        BlockPos work = citizen.getWorkBuilding();
        if (work == null) {
            return Component.empty();
        }
        // The distance is cast to int before it is displayed and compared with FAR.
        int distance = (int) BlockPosUtil.getDistance(work, home.getPosition());
        MutableComponent text = Component.translatable("dalnotor.hut.residents.work", distance);
        if (distance > FAR) {
            return text.withStyle(ChatFormatting.RED);
        }
        // Green when this hut is closer to the job than the candidate's current home.
        return !resident && citizen.getHomeBuilding() != null
            && distance < (int) BlockPosUtil.getDistance(work, citizen.getHomeBuilding())
            ? text.withStyle(ChatFormatting.GREEN) : text;
    }

    /** Where this citizen currently lives: gold when homeless, red when far from the job. */
    private Component currentHome(ICitizenDataView citizen) {
        BlockPos current = citizen.getHomeBuilding();
        // Homeless shows gold. A housed citizen without a job shows a plain "housed". Otherwise
        // the job-to-home distance is shown, red when over FAR.
        if (current == null) {
            return Component.translatable("com.minecolonies.coremod.gui.home.homeless")
                .withStyle(ChatFormatting.GOLD);
        }
        if (citizen.getWorkBuilding() == null) {
            return Component.translatable("dalnotor.hut.residents.housed");
        }
        int distance = (int) BlockPosUtil.getDistance(citizen.getWorkBuilding(), current);
        MutableComponent text = Component.translatable("dalnotor.hut.residents.current", distance);
        return distance > FAR ? text.withStyle(ChatFormatting.RED) : text;
    }

    /** The second line of a row: work distance for residents, current home and work distance otherwise. */
    private Component detail(ICitizenDataView citizen, boolean resident) {
        Component work = workHere(citizen, resident);
        if (resident) {
            // Residents without a workplace just read "lives here".
            return work.getString().isEmpty()
                ? Component.translatable("com.minecolonies.coremod.gui.home.liveshere") : work;
        }
        // The candidate line is the current home, followed by a grey separator and the distance to
        // this hut only when there is a workplace.
        MutableComponent text = Component.empty().append(currentHome(citizen));
        if (!work.getString().isEmpty()) {
            text.append(Component.literal(" \u00b7 ").withStyle(ChatFormatting.DARK_GRAY))
                .append(Component.translatable("dalnotor.hut.residents.here").append(" ").append(work));
        }
        return text;
    }

    private String label(boolean resident) {
        return I18n.get(resident
            ? "com.minecolonies.coremod.gui.hiring.buttonunassign"
            : "com.minecolonies.coremod.gui.hiring.buttonassign");
    }

    private int buttonWidth(String label) {
        // Buttons are at least 60 pixels wide; longer labels get 10 pixels of padding.
        return Math.max(60, font.width(label) + 10);
    }

    private int listTop() {
        // The locked notice takes its own line above the list.
        return y + CONTROL_HEIGHT + (locked() ? 26 : 8);
    }

    @Override
    protected void render(GuiGraphics g, int mouseX, int mouseY, Tooltip tooltip) {
        // The heading width is reduced by the dropdown and caption area so the texts do not
        // overlap.
        heading(g, Component.translatable("dalnotor.hut.residents",
            residents.size(), home.getMax()), x, y + 6, width - MODE_WIDTH - 8);

        Component housing = Component.translatable("dalnotor.hut.residents.mode");
        // Caption to the left of the hiring dropdown.
        g.drawString(font, housing, x + width - MODE_WIDTH - 4 - font.width(housing), y + 6,
            0xFF404040, false);

        if (modeButton != null && modeButton.isHovered()) {
            // The tooltip uses a separate key family from the button label, again falling back to
            // DEFAULT when the mode is null.
            HiringMode mode = home.getHiringMode() == null ? HiringMode.DEFAULT : home.getHiringMode();
            tooltip.set(List.of(
                Component.translatable("com.minecolonies.coremod.gui.hiringmode."
                    + mode.name().toLowerCase(Locale.US)),
                Component.translatable("dalnotor.hut.residents.mode_hint").withStyle(ChatFormatting.GRAY)));
        }
        if (locked()) {
            g.drawString(font, Gui.fit(font, Component.translatable("dalnotor.hut.residents.locked"), width - 2),
                x + 1, y + CONTROL_HEIGHT + 6, 0xFF555555, false);
        }

        int top = listTop();
        // The scroll area is reconfigured every frame from size() * ROW. This lets it follow list
        // changes from refresh and the shift in listTop when the lock state changes.
        list.set(x, top, width, y + height - top, size() * ROW, ROW);
        list.begin(g);

        if (size() == 0) {
            g.drawString(font, Gui.fit(font, Component.translatable("dalnotor.hut.no_candidates"),
                list.listWidth() - 8), list.listX() + 4, list.visibleTop() + 6, 0xFFAAAAAA, true);
        }

        for (int i = 0; i < size(); i++) {
            int rowY = list.listY() + i * ROW;
            // Only rows lying wholly above or below the visible area are skipped; a partly visible
            // row is still drawn.
            if (rowY + ROW < list.visibleTop() || rowY > list.visibleBottom()) {
                continue;
            }
            ICitizenDataView citizen = citizen(i);
            boolean resident = i < residents.size();
            boolean hovered = list.hover(g, mouseX, mouseY, rowY, ROW);
            if (resident) {
                // Residents sit on a faint highlighted band.
                g.fill(list.listX(), rowY, list.listX() + list.listWidth(), rowY + ROW, 0x28FFFFFF);
            }
            VanillaIcons.item(g, VanillaIcons.status(citizen.getVisibleStatus()), list.listX() + 3, rowY + 5, 16);

            String label = label(resident);
            int bw = buttonWidth(label);
            // This button rectangle must match the one mouseClicked computes, or clicks would land
            // on the wrong control.
            int bx = list.listX() + list.listWidth() - 4 - bw;
            int by = rowY + 5;
            String blocked = blocked(citizen, resident);
            // Requiring the pointer to be over the rows keeps a button scrolled partly out of view
            // from reacting outside the list.
            boolean overButton = list.overRows(mouseX, mouseY)
                && Gui.inside(mouseX, mouseY, bx, by, bw, BUTTON_HEIGHT);
            Gui.textButton(g, font, bx, by, bw, BUTTON_HEIGHT, label, blocked == null, overButton && blocked == null);

            int tx = list.listX() + 23;
            // Name and detail text stop 6 pixels before the button and are fitted to that width.
            int tw = bx - 6 - tx;
            // Name and job on one line.
            Component name = Component.literal(citizen.getName())
                .append(Component.literal(" \u00b7 ").append(job(citizen)).withStyle(ChatFormatting.GRAY));
            g.drawString(font, Gui.fit(font, name, tw), tx, rowY + 3,
                resident ? 0xFF55FF55 : 0xFFFFFFFF, true);
            g.drawString(font, Gui.fit(font, detail(citizen, resident), tw), tx, rowY + 14, 0xFFAAAAAA, true);

            // A button tooltip takes precedence over the row tooltip. It shows the block reason
            // when there is one, otherwise an assign or unassign hint.
            if (overButton) {
                tooltip.set(Component.translatable(blocked != null ? blocked
                    : resident ? "dalnotor.hut.residents.unassign_hint"
                        : "dalnotor.hut.residents.assign_hint"));
            } else if (hovered) {
                List<Component> lines = new ArrayList<>();
                lines.add(Component.literal(citizen.getName()));
                lines.add(job(citizen).copy().withStyle(ChatFormatting.GRAY));
                if (!resident) {
                    // Gold and red from currentHome are kept; only uncoloured text is greyed.
                    lines.add(currentHome(citizen).copy().withStyle(style -> style.getColor() == null
                        ? style.withColor(ChatFormatting.GRAY) : style));
                }
                // The distance from the job to this hut.
                Component work = workHere(citizen, resident);
                if (!work.getString().isEmpty()) {
                    lines.add(Component.translatable("dalnotor.hut.residents.here").append(" ")
                        .append(work).withStyle(ChatFormatting.GRAY));
                }
                lines.add(Component.translatable("dalnotor.hut.open_citizen")
                    .withStyle(ChatFormatting.YELLOW));
                tooltip.setAround(lines, mouseX, rowY, rowY + ROW);
            }
        }
        list.end(g);
    }

    @Override
    protected boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The scroll area gets the click first. After that, only a left click on the rows region
        // is handled.
        if (list.mouseClicked(mouseX, mouseY)) {
            return true;
        }
        if (button != 0 || !list.overRows(mouseX, mouseY)) {
            return false;
        }
        // The index comes from the offset below listY. An offset of 60 gives floor(60/26) = 2, the
        // third row. Using floor makes offsets above the list negative, so the range check rejects
        // them.
        int index = (int) Math.floor((mouseY - list.listY()) / (double) ROW);
        if (index < 0 || index >= size()) {
            return false;
        }
        ICitizenDataView citizen = citizen(index);
        boolean resident = index < residents.size();
        int bw = buttonWidth(label(resident));
        int bx = list.listX() + list.listWidth() - 4 - bw;
        int by = list.listY() + index * ROW + 5;
        // A click on a disabled button is still consumed, but it plays no sound and makes no
        // change.
        if (Gui.inside(mouseX, mouseY, bx, by, bw, BUTTON_HEIGHT)) {
            if (blocked(citizen, resident) == null) {
                Gui.clickSound();
                if (resident) {
                    unassign(citizen);
                } else {
                    assign(citizen);
                }
            }
            return true;
        }
        // A click anywhere else on a row opens that citizen's full window.
        Gui.clickSound();
        new MainWindowCitizen(citizen).open();
        return true;
    }

    @Override
    protected boolean mouseDragged(double mouseX, double mouseY) {
        // Only the vertical position matters for dragging the scroll area.
        return list.mouseDragged(mouseY);
    }

    @Override
    protected void mouseReleased() {
        list.mouseReleased();
    }

    @Override
    protected boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        return list.mouseScrolled(mouseX, mouseY, delta);
    }
}
