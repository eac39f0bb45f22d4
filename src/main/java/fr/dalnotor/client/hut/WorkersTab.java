/*
 * A hut screen tab for managing one of the building's assignable jobs at a time: pick the job, set
 * its hiring mode, and hire, pause, resume, restart or fire citizens from a sorted list. The
 * constructor restores the last job and checkbox state from static fields when the same building
 * is reopened, then builds the list. refresh rebuilds that list on construction, on job or
 * checkbox changes, after hire and fire, and every 20 ticks. render and mouseClicked both compute
 * each row's buttons through buttons() with the same right edge and row position, so clicks land
 * where the buttons are drawn.
 */
package fr.dalnotor.client.hut;

import com.minecolonies.api.colony.ICitizenDataView;
import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.api.colony.buildings.HiringMode;
import com.minecolonies.api.colony.buildings.modules.IAssignmentModuleView;
import com.minecolonies.api.colony.buildings.views.IBuildingView;
import com.minecolonies.api.colony.jobs.registry.JobEntry;
import com.minecolonies.api.entity.citizen.Skill;
import com.minecolonies.core.client.gui.citizen.MainWindowCitizen;
import com.minecolonies.core.colony.buildings.moduleviews.PupilBuildingModuleView;
import com.minecolonies.core.colony.buildings.moduleviews.WorkerBuildingModuleView;
import com.minecolonies.core.colony.buildings.views.AbstractBuildingView;
import com.minecolonies.core.network.messages.server.colony.citizen.PauseCitizenMessage;
import com.minecolonies.core.network.messages.server.colony.citizen.RestartCitizenMessage;
import com.minecolonies.core.util.BuildingUtils;

import fr.dalnotor.client.citizen.CitizenInfo;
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
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import org.jetbrains.annotations.Nullable;

/**
 * Manages one worker job at a time. A dropdown chooses the job, another sets its hiring mode, a
 * checkbox shows every adult instead of only the candidates, and below them the citizen list with
 * its actions (hire, pause, resume, restart, fire) shown in place. Clicking anywhere else on a row
 * opens the full citizen window.
 */
final class WorkersTab extends HutTab {

    /**
     * Row height in pixels, used both to lay rows out in render and to turn a click position back
     * into an index in mouseClicked. The name line at +3, the skills line at +14 and the 16-pixel
     * buttons at +5 all fit inside it.
     */
    private static final int ROW = 26;
    private static final int BUTTON_HEIGHT = 16;
    private static final int CONTROL_HEIGHT = 20;
    /**
     * The order here defines the dropdown indices: the selected-index supplier uses indexOf on
     * this array and the callback reads MODES[index], so both must use this one array.
     */
    private static final HiringMode[] MODES = {HiringMode.DEFAULT, HiringMode.AUTO, HiringMode.MANUAL};
    /**
     * The mode dropdown is right-aligned with this width; jobWidth and the "hiring" label position
     * both subtract it.
     */
    private static final int MODE_WIDTH = 130;

    /** An action button on a citizen row. */
    private record RowButton(String label, int x, int width, Runnable action) {
    }

    /**
     * Shared by every instance, so reopening the tab for the same building restores the last job
     * index and checkbox state; any other building resets them.
     */
    private static BlockPos lastBuilding;
    private static int lastModule;
    private static boolean lastShowEmployed;

    private final ScrollArea list = new ScrollArea();
    private final List<IAssignmentModuleView> modules;
    /**
     * Index into modules; module() clamps it, so a stale value never indexes past the end.
     */
    private int selected;
    private boolean showEmployed;

    /**
     * Snapshot built by refresh. render and mouseClicked index into it with the same ROW
     * arithmetic.
     */
    private List<ICitizenDataView> citizens = List.of();
    private DropdownButton jobButton;
    private DropdownButton modeButton;
    private int ticks;

    WorkersTab(HutScreen hut) {
        super(hut);
        modules = modules(hut.building());
        // Clamp the remembered index: with lastModule 3 and two modules, min(3, 1) gives 1; with
        // no modules, max(0, -1) is 0. The checkbox is restored only if the restored module allows
        // it.
        if (hut.building().getPosition().equals(lastBuilding)) {
            selected = Math.min(lastModule, Math.max(0, modules.size() - 1));
            showEmployed = lastShowEmployed && canShowEmployed();
        } else {
            lastModule = 0;
            lastShowEmployed = false;
        }
        lastBuilding = hut.building().getPosition();
        // Fills the list now, so it does not stay empty until the first 20-tick refresh.
        refresh();
    }

    /**
     * The building's assignment modules that have slots, that already have workers or whose job is
     * allowed at this building, and whose research requirement (if any) is met.
     */
    static List<IAssignmentModuleView> modules(IBuildingView building) {
        List<IAssignmentModuleView> all = building.getModuleViews(IAssignmentModuleView.class);
        if (all.isEmpty()) {
            return List.of();
        }
        Predicate<JobEntry> allowed = allowedJobs(building);
        List<IAssignmentModuleView> result = new ArrayList<>();
        for (IAssignmentModuleView module : all) {
            // A module with no slots is always dropped. One whose job is not allowed here is still
            // kept while it has workers, so those workers stay manageable, and locked research
            // hides it either way.
            if (module.getMaxInhabitants() > 0
                && (!module.getAssignedCitizens().isEmpty() || allowed.test(module.getJobEntry()))
                && unlocked(building, module)) {
                result.add(module);
            }
        }
        return result;
    }

    /**
     * The jobs allowed at this building (see {@link BuildingUtils#getAllowedJobs}), or everything,
     * unchecked, while the colony or its world is not known yet.
     */
    private static Predicate<JobEntry> allowedJobs(IBuildingView building) {
        IColonyView colony = building.getColony();
        // Without a colony or world the allowed jobs cannot be looked up, so every job passes.
        return colony == null || colony.getWorld() == null
            ? BuildingUtils.UNRESTRICTED
            : BuildingUtils.getAllowedJobs(colony.getWorld(), building.getPosition());
    }

    /**
     * Whether the module needs no research, or its research effect is active in the colony, or
     * the colony is not known yet.
     */
    private static boolean unlocked(IBuildingView building, IAssignmentModuleView module) {
        IColonyView colony = building.getColony();
        // A required research counts as unlocked only when its effect strength in the colony is
        // above zero.
        return module.getResearchRequirement() == null || colony == null
            || colony.getResearchManager().getResearchEffects()
            .getEffectStrength(module.getResearchRequirement()) > 0;
    }

    /** The module being managed right now, if the building has any. */
    @Nullable
    private IAssignmentModuleView module() {
        // Clamps selected to the last module; for example, selected 4 with three modules picks
        // index 2.
        return modules.isEmpty() ? null : modules.get(Math.min(selected, modules.size() - 1));
    }

    /** Only worker modules, and not pupil modules, can list citizens beyond the candidates. */
    private boolean canShowEmployed() {
        IAssignmentModuleView module = module();
        // The second test excludes pupil modules even when they also pass the first.
        return module instanceof WorkerBuildingModuleView && !(module instanceof PupilBuildingModuleView);
    }

    @Override
    protected void init() {
        IAssignmentModuleView module = module();
        // No modules means no controls; render then draws only the no-jobs heading.
        if (module == null) {
            return;
        }

        // The job dropdown exists only when there is a choice; with one module, render draws the
        // job label as a plain heading instead.
        if (modules.size() > 1) {
            jobButton = dropdown(x, y, jobWidth(), jobLabel(), this::jobEntries,
                () -> selected,
                index -> {
                    selected = index;
                    lastModule = index;
                    // The checkbox setting survives the switch only if the new module supports it.
                    // The screen is rebuilt because the mode dropdown and checkbox lambdas
                    // captured the previous module.
                    showEmployed = showEmployed && canShowEmployed();
                    lastShowEmployed = showEmployed;
                    refresh();
                    screen.rebuild();
                });
        }

        // This dropdown and its callbacks use the module captured at init, which is why switching
        // jobs rebuilds the screen.
        modeButton = dropdown(x + width - MODE_WIDTH, y, MODE_WIDTH, modeLabel(module), () -> {
            List<Dropdown.Entry> entries = new ArrayList<>();
            for (HiringMode mode : MODES) {
                entries.add(new Dropdown.Entry(modeName(mode)));
            }
            return entries;
        }, () -> List.of(MODES).indexOf(module.getHiringMode()),
            index -> {
                // After the mode changes on the module view, the button label is rewritten because
                // it does not recompute it on its own.
                module.setHiringMode(MODES[index]);
                modeButton.setMessage(modeLabel(module));
            });

        // Its label is empty because render draws the text beside it, so the text can be greyed
        // when the box is disabled.
        Checkbox employed = add(Checkbox.builder(Component.empty(), font)
            .pos(x, y + CONTROL_HEIGHT + 6)
            .selected(showEmployed)
            .onValueChange((box, value) -> {
                showEmployed = value;
                lastShowEmployed = value;
                refresh();
            })
            .build());
        employed.active = canShowEmployed();
    }

    private Component jobLabel() {
        IAssignmentModuleView module = module();
        return module == null ? Component.empty() : jobName(module);
    }

    private static MutableComponent jobName(IAssignmentModuleView module) {
        // Appends the assigned and maximum counts to the translated job name; one worker in a
        // two-slot module gives " (1/2)".
        return Component.translatable(module.getJobEntry().getTranslationKey())
            .append(" (" + module.getAssignedCitizens().size() + "/" + module.getMaxInhabitants() + ")");
    }

    private List<Dropdown.Entry> jobEntries() {
        List<Dropdown.Entry> entries = new ArrayList<>();
        for (IAssignmentModuleView module : modules) {
            entries.add(new Dropdown.Entry(jobName(module)));
        }
        return entries;
    }

    /** The width the job combo gets: what is left after the mode toggle and the "hiring" label. */
    private int jobWidth() {
        // Subtracts the mode dropdown, an 8-pixel gap, the translated hiring label and 6 more
        // pixels. For example, width 300 and a 40-pixel label leave 300 - 130 - 8 - 40 - 6 = 116.
        return width - MODE_WIDTH - 8 - font.width(Component.translatable("dalnotor.hut.hiring")) - 6;
    }

    private static Component modeLabel(IAssignmentModuleView module) {
        return modeName(module.getHiringMode());
    }

    private static Component modeName(HiringMode mode) {
        // For example, AUTO gives the key suffix "auto". Locale.ROOT keeps the lowercase key the
        // same whatever the user's locale.
        return Component.translatable("dalnotor.hut.hiring." + mode.name().toLowerCase(Locale.ROOT));
    }

    @Override
    protected void tick() {
        // The list is re-sorted every 20 ticks, but the job label with its counts is reset every
        // tick so hires show at once.
        if (++ticks % 20 == 0) {
            // Refresh the list once every 20 ticks.
            refresh();
        }
        if (jobButton != null) {
            jobButton.setMessage(jobLabel());
        }
    }

    /** The citizens to put in the list: the managed job's candidates, and with the checkbox every adult. */
    private boolean listed(ICitizenDataView citizen, IAssignmentModuleView module) {
        // The && binds first, so with the checkbox every non-child shows. Children show only when
        // the module itself can assign them.
        return showEmployed && !citizen.isChild() || module.canAssign(citizen);
    }

    /**
     * This building's own workers first, then the unemployed, then those employed elsewhere, then
     * those who can't be assigned.
     */
    private int priority(ICitizenDataView citizen, IAssignmentModuleView module) {
        // Ranks: 0 works here, 1 is unemployed and assignable, 2 works elsewhere but is
        // assignable, 3 cannot be assigned. The first test comes before canAssign, so this
        // building's own workers always rank 0.
        if (building().getPosition().equals(citizen.getWorkBuilding())) {
            return 0;
        }
        if (!module.canAssign(citizen)) {
            return 3;
        }
        return citizen.getWorkBuilding() == null ? 1 : 2;
    }

    /**
     * The home distance rounded to the nearest multiple of 40 blocks, so nearby homes sort
     * together; citizens without a home count as 100.
     */
    private double distanceBucket(ICitizenDataView citizen) {
        BlockPos home = citizen.getHomeBuilding();
        if (home == null) {
            // A missing home counts as 100, which sorts after the 80 bucket and before the 120
            // bucket.
            return 100.0;
        }
        double distance = Math.sqrt(home.distSqr(building().getPosition()));
        // Rounds to the nearest multiple of 40 with ties down: 55 has remainder 15 and gives 40,
        // 65 has remainder 25 and gives 80, and exactly 20 gives 0.
        if (distance % 40.0 > 20) {
            return distance - distance % 40.0 + 40;
        } else {
            return distance - distance % 40.0;
        }
    }

    /** Rebuilds the citizen list, sorted by priority, then home distance, then name. */
    private void refresh() {
        IAssignmentModuleView module = module();
        // With no module or no colony view there is nothing to list, so the list is emptied rather
        // than kept stale.
        if (module == null || building().getColony() == null) {
            citizens = List.of();
            return;
        }

        // Priority, then distance bucket, then name; toList yields an unmodifiable list, which
        // render and mouseClicked only read.
        citizens = building().getColony().getCitizens().values().stream()
            .filter(c -> listed(c, module))
            .sorted(Comparator.comparingInt((ICitizenDataView c) -> priority(c, module))
                .thenComparingDouble(c -> distanceBucket(c))
                .thenComparing(ICitizenDataView::getName))
            .toList();
    }

    // Actions

    /** The buttons a row offers, right-aligned, in the order they are laid out. */
    private List<RowButton> buttons(ICitizenDataView citizen, IAssignmentModuleView module, int right, int rowY) {
        // labels and actions are parallel lists and must always be inserted at the same index.
        List<String> labels = new ArrayList<>();
        List<Runnable> actions = new ArrayList<>();
        boolean assigned = module.getAssignedCitizens().contains(citizen.getId());

        // An unassigned citizen gets Hire only while the module has room, so a full module offers
        // them no buttons. An assigned one gets a pause toggle, whose label follows the current
        // paused state, and Fire only while not travelling.
        if (!assigned && !module.isFull()) {
            labels.add("com.minecolonies.coremod.gui.hiring.buttonhire");
            actions.add(() -> hire(citizen, module));
        } else if (assigned) {
            labels.add(citizen.isPaused() ? "com.minecolonies.coremod.gui.hiring.buttonunpaused"
                : "com.minecolonies.coremod.gui.hiring.buttonpaused");
            actions.add(() -> pause(citizen));
            if (!building().getColony().getTravellingManager().isTravelling(citizen)) {
                labels.add("com.minecolonies.coremod.gui.hiring.buttonfire");
                actions.add(() -> fire(citizen, module));
            }
        }

        // Restart goes to index 0 of both lists so it is laid out leftmost.
        if (citizen.isPaused()) {
            labels.add(0, "com.minecolonies.coremod.gui.hiring.restart");
            actions.add(0, () -> restart(citizen));
        }

        List<RowButton> result = new ArrayList<>();
        // Buttons are laid out right to left, each as wide as its text plus 10 with 2-pixel gaps.
        // With right 300 and texts of 20 and 30, the second button sits at 260 (width 40) and the
        // first at 228 (width 30). Inserting at 0 keeps the result in label order, so get(0) is
        // the leftmost.
        int bx = right;
        for (int i = labels.size() - 1; i >= 0; i--) {
            String label = I18n.get(labels.get(i));
            int w = font.width(label) + 10;
            bx -= w;
            result.add(0, new RowButton(label, bx, w, actions.get(i)));
            bx -= 2;
        }
        return result;
    }

    /** Assigns the citizen here, first releasing them from their current job's module. */
    private void hire(ICitizenDataView citizen, IAssignmentModuleView module) {
        // The release happens only for worker modules and only when the citizen has both a work
        // building and a job view. The old module is then found by matching the citizen's current
        // job entry.
        if (citizen.getWorkBuilding() != null && module instanceof WorkerBuildingModuleView
            && citizen.getJobView() != null) {
            IBuildingView oldJob = (IBuildingView) building().getColony().getClientBuildingManager()
                .getBuilding(citizen.getWorkBuilding());
            if (oldJob != null) {
                IAssignmentModuleView old = oldJob.getModuleViewMatching(IAssignmentModuleView.class,
                    m -> m.getJobEntry() == citizen.getJobView().getEntry());
                if (old != null) {
                    old.removeCitizen(citizen);
                }
            }
        }
        // Refreshing right away re-sorts the row into its new priority group.
        module.addCitizen(citizen);
        refresh();
    }

    private void fire(ICitizenDataView citizen, IAssignmentModuleView module) {
        module.removeCitizen(citizen);
        refresh();
    }

    private void pause(ICitizenDataView citizen) {
        // The paused flag is flipped locally right after sending, so the row colour and button
        // labels change at once. Nothing happens unless the building view is an
        // AbstractBuildingView.
        if (building() instanceof AbstractBuildingView view) {
            new PauseCitizenMessage(view, citizen.getId()).sendToServer();
            citizen.setPaused(!citizen.isPaused());
        }
    }

    private void restart(ICitizenDataView citizen) {
        if (building() instanceof AbstractBuildingView view) {
            // Only the message is sent; no local state changes, so the row updates on a later
            // refresh.
            new RestartCitizenMessage(view, citizen.getId()).sendToServer();
        }
    }

    // Layout

    /** First row of the citizen list: below the control row and the checkbox row. */
    private int listTop() {
        // Two control heights plus 14 pixels: the dropdown row, then the checkbox row at +26, so
        // the list starts at y + 54.
        return y + CONTROL_HEIGHT * 2 + 14;
    }

    private Component jobOf(ICitizenDataView citizen) {
        // A null or empty job string shows as unemployed; any other string is used as a
        // translation key.
        return citizen.getJob() == null || citizen.getJob().isEmpty() ? Component.translatable("com.minecolonies.coremod.gui.townhall.citizens.unemployed") : Component.translatable(citizen.getJob());
    }

    /**
     * The home note: homeless, living in this hut, living at their work hut, or the distance to
     * this hut. The full form uses MineColonies' hiring keys, the short one this mod's own.
     */
    private Component home(ICitizenDataView citizen, boolean full) {
        String prefix = full ? "com.minecolonies.core.gui.hiring." : "dalnotor.hut.home.";
        BlockPos home = citizen.getHomeBuilding();
        if (home == null) {
            return Component.translatable(prefix + "homeless");
        }
        if (home.equals(building().getPosition())) {
            return Component.translatable(prefix + "liveshere");
        }
        if (home.equals(citizen.getWorkBuilding())) {
            return Component.translatable(prefix + "livesatwork");
        }
        // The straight-line distance to this hut, truncated to whole blocks.
        return Component.translatable(prefix + "distance",
            (int) Math.sqrt(home.distSqr(building().getPosition())));
    }

    /** The job's primary skill, or null for modules that aren't worker modules. */
    @Nullable
    private Skill primary(IAssignmentModuleView module) {
        return module instanceof WorkerBuildingModuleView worker ? worker.getPrimarySkill() : null;
    }

    @Nullable
    private Skill secondary(IAssignmentModuleView module) {
        return module instanceof WorkerBuildingModuleView worker ? worker.getSecondarySkill() : null;
    }

    // Render

    @Override
    protected void render(GuiGraphics g, int mouseX, int mouseY, Tooltip tooltip) {
        IAssignmentModuleView module = module();
        if (module == null) {
            // Without modules the tab only shows this heading and skips the list.
            heading(g, Component.translatable("dalnotor.hut.no_jobs"), x, y + 4, width);
            return;
        }

        // Label beside the show-employed checkbox, greyed out when it is disabled.
        g.drawString(font, Component.translatable("com.minecolonies.coremod.gui.showemployed"),
            x + CONTROL_HEIGHT + 4, y + CONTROL_HEIGHT + 12,
            canShowEmployed() ? 0xFF404040 : 0xFF555555, false);

        Component hiring = Component.translatable("dalnotor.hut.hiring");
        // Right-aligned so it ends 4 pixels left of the mode dropdown.
        g.drawString(font, hiring, x + width - MODE_WIDTH - 4 - font.width(hiring), y + 6, 0xFF404040, false);
        if (modeButton != null && modeButton.isHovered()) {
            tooltip.set(List.of(
                Component.translatable(module.getHiringMode().getTranslationKey()),
                Component.translatable("dalnotor.hut.hiring_mode_hint").withStyle(ChatFormatting.GRAY)));
        }

        // With a dropdown, its own hover state decides; otherwise the plain label's area of
        // jobWidth by CONTROL_HEIGHT is tested.
        boolean overJob = jobButton != null ? jobButton.isHovered()
            : Gui.inside(mouseX, mouseY, x, y, jobWidth(), CONTROL_HEIGHT);
        if (jobButton == null) {
            heading(g, jobLabel(), x, y + 6, jobWidth());
        }
        if (overJob) {
            tooltip.set(List.of(
                Component.translatable(module.getJobEntry().getTranslationKey()),
                Component.translatable(module.getJobEntry().getKey() + ".job.desc").withStyle(ChatFormatting.GRAY)));
        }

        int top = listTop();
        // The list fills the tab below listTop, with content height citizens.size() * ROW for
        // scrolling.
        list.set(x, top, width, y + height - top, citizens.size() * ROW, ROW);
        list.begin(g);

        if (citizens.isEmpty()) {
            g.drawString(font, Gui.fit(font, Component.translatable("dalnotor.hut.no_candidates"),
                    list.listWidth() - 8),
                list.listX() + 4, list.visibleTop() + 6, 0xFFAAAAAA, true);
        }

        Skill primary = primary(module);
        Skill secondary = secondary(module);

        for (int i = 0; i < citizens.size(); i++) {
            int rowY = list.listY() + i * ROW;
            // Rows entirely above or below the visible band are skipped, so only visible rows are
            // drawn and tested for hover.
            if (rowY + ROW < list.visibleTop() || rowY > list.visibleBottom()) {
                continue;
            }
            ICitizenDataView citizen = citizens.get(i);
            boolean hovered = list.hover(g, mouseX, mouseY, rowY, ROW);
            boolean here = building().getPosition().equals(citizen.getWorkBuilding());
            // This building's own workers get a faint translucent white band.
            if (here) {
                g.fill(list.listX(), rowY, list.listX() + list.listWidth(), rowY + ROW, 0x28FFFFFF);
            }

            VanillaIcons.item(g, VanillaIcons.status(citizen.getVisibleStatus()),
                list.listX() + 3, rowY + 5, 16);

            // Same right edge and row position as in mouseClicked, so the drawn buttons and the
            // clickable areas match.
            List<RowButton> buttons = buttons(citizen, module, list.listX() + list.listWidth() - 3, rowY);

            // Line one is the citizen and their job, line two their skills and home; both share
            // the width with the action buttons.
            int textRight = buttons.isEmpty() ? list.listX() + list.listWidth() - 3 : buttons.get(0).x() - 4;
            // Text starts 23 pixels in, past the 16-pixel status icon drawn at +3.
            int tx = list.listX() + 23;
            int tw = textRight - tx;

            Component name = Component.literal(citizen.getName())
                .append(Component.literal(" · ").append(jobOf(citizen)).withStyle(ChatFormatting.GRAY));
            // Paused citizens' names are drawn yellow.
            g.drawString(font, Gui.fit(font, name, tw), tx, rowY + 3,
                citizen.isPaused() ? 0xFFFFFF55 : 0xFFFFFFFF, true);

            MutableComponent skills = Component.empty();
            if (primary != null) {
                skills.append(Component.literal(CitizenInfo.skillName(primary).getString()
                    + " " + CitizenInfo.skillLevel(citizen, primary)).withStyle(ChatFormatting.GREEN));
            }
            // The secondary skill is skipped when it equals the primary, to avoid listing it
            // twice.
            if (secondary != null && secondary != primary) {
                skills.append("  ").append(Component.literal(CitizenInfo.skillName(secondary).getString()
                    + " " + CitizenInfo.skillLevel(citizen, secondary)).withStyle(ChatFormatting.GOLD));
            }
            // The separator is empty when there is no primary skill, which for non-worker modules
            // also means no secondary one.
            skills.append(Component.literal(primary != null ? "  ·  " : "").withStyle(ChatFormatting.DARK_GRAY))
                .append(home(citizen, false).copy().withStyle(ChatFormatting.GRAY));
            g.drawString(font, Gui.fit(font, skills, tw), tx, rowY + 14, 0xFFFFFFFF, true);

            boolean overButton = false;
            for (RowButton button : buttons) {
                int by = rowY + 5;
                // Requiring overRows keeps buttons in the clipped part of the list from
                // highlighting.
                boolean over = list.overRows(mouseX, mouseY)
                    && Gui.inside(mouseX, mouseY, button.x(), by, button.width(), BUTTON_HEIGHT);
                overButton |= over;
                Gui.textButton(g, font, button.x(), by, button.width(), BUTTON_HEIGHT, button.label(), true, over);
            }

            // The citizen tooltip is suppressed while the pointer is over a button.
            if (hovered && !overButton) {
                tooltip.setAround(citizenTooltip(citizen, primary, secondary), mouseX, rowY, rowY + ROW);
            }
        }

        list.end(g);
    }

    /**
     * Name, job and home lead, then the paused note, then every skill with the job's primary and
     * secondary skills first, and a hint that clicking opens the citizen.
     */
    private List<Component> citizenTooltip(ICitizenDataView citizen, @Nullable Skill primary, @Nullable Skill secondary) {
        List<Component> lines = new ArrayList<>();
        lines.add(Component.literal(citizen.getName()));
        lines.add(jobOf(citizen).copy().withStyle(ChatFormatting.GRAY));
        lines.add(home(citizen, true).copy().withStyle(ChatFormatting.GRAY));
        if (citizen.isPaused()) {
            lines.add(Component.translatable("dalnotor.hut.paused").withStyle(ChatFormatting.YELLOW));
        }

        List<Skill> skills = new ArrayList<>(List.of(Skill.values()));
        // List.sort is stable, so after the primary and secondary skills the rest keep their enum
        // order.
        skills.sort(Comparator.comparingInt(s -> s == primary ? 0 : s == secondary ? 1 : 2));
        for (Skill skill : skills) {
            ChatFormatting colour = skill == primary ? ChatFormatting.GREEN
                : skill == secondary ? ChatFormatting.GOLD : ChatFormatting.GRAY;
            lines.add(Component.literal(CitizenInfo.skillName(skill).getString()
                + " : " + CitizenInfo.skillLevel(citizen, skill)).withStyle(colour));
        }

        lines.add(Component.translatable("dalnotor.hut.open_citizen").withStyle(ChatFormatting.YELLOW));
        return lines;
    }

    // Input

    @Override
    protected boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The scroll area gets the click first; if it consumes the click, no row action runs.
        if (list.mouseClicked(mouseX, mouseY)) {
            return true;
        }
        IAssignmentModuleView module = module();
        // Only the left button, with a module, over the list rows, counts.
        if (button != 0 || module == null || !list.overRows(mouseX, mouseY)) {
            return false;
        }

        // Converts the pointer height into a row index; a point above the first row floors to a
        // negative index and is rejected next.
        int index = (int) Math.floor((mouseY - list.listY()) / ROW);
        if (index < 0 || index >= citizens.size()) {
            return false;
        }
        ICitizenDataView citizen = citizens.get(index);
        int rowY = list.listY() + index * ROW;

        // Buttons are rebuilt with the arguments render used, so each click hits the same
        // rectangles that were drawn.
        for (RowButton rowButton : buttons(citizen, module, list.listX() + list.listWidth() - 3, rowY)) {
            if (Gui.inside(mouseX, mouseY, rowButton.x(), rowY + 5, rowButton.width(), BUTTON_HEIGHT)) {
                Gui.clickSound();
                rowButton.action().run();
                return true;
            }
        }

        // A click on a row outside its buttons opens the full citizen window.
        Gui.clickSound();
        new MainWindowCitizen(citizen).open();
        return true;
    }

    @Override
    protected boolean mouseDragged(double mouseX, double mouseY) {
        // Drag, release and scroll are all passed straight to the scroll area.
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
