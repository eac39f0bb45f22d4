/*
 * Drives the home tab of the hut screen. The left column holds a scrolling list of workers or
 * residents, with a build-site, mine or fields card under it. If the building has no one to
 * assign, the column shows a barracks defense card or a plain summary card instead. The right
 * column stacks the building tools, the delivery priority, a storage summary and the housing
 * warning. The constructor decides once which modules apply and stores them in final fields. tick
 * refreshes the worker list every tick and the site and stock every 20 ticks, and mouseClicked
 * checks the same rectangles that render draws.
 */
package fr.dalnotor.client.hut;

import com.minecolonies.api.colony.ICitizenDataView;
import com.minecolonies.api.colony.buildingextensions.IBuildingExtension;
import com.minecolonies.api.colony.buildings.modules.IAssignmentModuleView;
import com.minecolonies.api.colony.buildings.views.IBuildingView;
import com.minecolonies.api.entity.citizen.VisibleCitizenStatus;
import com.minecolonies.core.client.gui.WindowBuildBuilding;
import com.minecolonies.core.client.gui.citizen.MainWindowCitizen;
import com.minecolonies.core.colony.buildings.moduleviews.BuildingResourcesModuleView;
import com.minecolonies.core.colony.buildings.moduleviews.CourierAssignmentModuleView;
import com.minecolonies.core.colony.buildings.moduleviews.FieldsModuleView;
import com.minecolonies.core.colony.buildings.moduleviews.MinerGuardAssignModuleView;
import com.minecolonies.core.colony.buildings.moduleviews.MinerLevelManagementModuleView;
import com.minecolonies.core.colony.buildings.moduleviews.WarehouseOptionsModuleView;
import com.minecolonies.core.colony.buildings.moduleviews.WorkerBuildingModuleView;
import com.minecolonies.core.colony.buildings.views.LivingBuildingView;
import com.minecolonies.core.colony.buildings.workerbuildings.BuildingBarracks;
import com.minecolonies.core.colony.buildings.workerbuildings.BuildingPlantation;
import com.minecolonies.core.colony.jobs.views.DmanJobView;
import com.minecolonies.core.network.messages.server.colony.OpenInventoryMessage;
import com.minecolonies.core.network.messages.server.colony.building.BuildRequestMessage;
import com.minecolonies.core.network.messages.server.colony.building.ChangeDeliveryPriorityMessage;
import com.minecolonies.core.network.messages.server.colony.building.ForcePickupMessage;
import com.minecolonies.core.network.messages.server.colony.building.RecallCitizenHutMessage;
import com.minecolonies.core.network.messages.server.colony.building.worker.RecallCitizenMessage;

import fr.dalnotor.client.citizen.CitizenInfo;
import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.IconButton;
import fr.dalnotor.client.citizen.ScrollArea;
import fr.dalnotor.client.citizen.Tooltip;
import fr.dalnotor.client.citizen.VanillaIcons;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.BlockPos;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Tuple;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

/**
 * Workforce management. Workers show with status, job and happiness, clickable to open the
 * citizen window. The column collapses to a summary card when the building has nobody to assign.
 */
final class HomeTab extends HutTab {
    /**
     * One list row: the job label, already translated for display, paired with the citizen it
     * describes.
     */
    private record Worker(String job, ICitizenDataView citizen) {}

    /**
     * Layout constants: STEP is one 20-pixel button plus a 4-pixel gap, and ROW is the height of
     * one worker row, used both to draw rows and to map clicks back to them.
     */
    private static final int BUTTON_HEIGHT = 20;
    private static final int STEP = 24;
    private static final int ROW = 22;
    /**
     * Shared icon for rows whose visible status has no icon of its own.
     */
    private static final ItemStack PLAYER_HEAD = new ItemStack(Items.PLAYER_HEAD);

    /**
     * Scrolling region for the worker rows; render, the mouse handlers and the row hit test all go
     * through it.
     */
    private final ScrollArea list = new ScrollArea();
    /**
     * True when the building has a worker module. It gates the priority controls, force pickup and
     * the site, mine and fields cards.
     */
    private final boolean workerHut;
    /**
     * Chooses what the left column shows: the staff list when true, otherwise the barracks card or
     * the summary card.
     */
    private final boolean staffed;
    /**
     * Courier buildings get their own heading and a delivery-queue icon on each row.
     */
    private final boolean couriers;
    // tenants of a housing building, assigned by residence, not by job
    @Nullable private final LivingBuildingView living;
    /**
     * Kept so update() can relabel it. update dereferences it, so init has to assign it before the
     * first update call.
     */
    private IconButton build;
    /**
     * Both stay null unless the hut is a worker hut; update and render test prioDown for null
     * before touching either.
     */
    private Button prioDown;
    private Button prioUp;
    /**
     * Local copy of the delivery priority, kept in 0..10. It is read once from the building and
     * then stepped here, because the message only says up or down.
     */
    private int prio;
    /**
     * Rebuilt from the colony every tick, so hires, recalls and deaths show without reopening the
     * screen.
     */
    private List<Worker> workers = List.of();

    // worker-hut goods requirement + work order this building has with its builders.
    @Nullable private final BuildingResourcesModuleView resources;
    /**
     * Mutable, unlike resources, because tick re-reads the work order once per 20 ticks.
     */
    @Nullable private BuilderSite site;

    /** Miner shaft levels, on miner huts. */
    @Nullable private final MinerLevelManagementModuleView mine;

    /** Owned fields, shown when neither a site nor a mine takes the slot under the list. */
    @Nullable private final FieldsModuleView fields;

    /** Warehouse options, present on storage buildings. */
    @Nullable private final WarehouseOptionsModuleView warehouse;
    /**
     * Stock snapshot, null unless the building has warehouse options; tick rescans it every 20
     * ticks.
     */
    @Nullable private WarehouseTab.Storage storage;

    /** The barracks defense card. */
    @Nullable private final BarracksCard barracks;

    /**
     * Counts calls to tick; it only feeds the 20-tick refresh cadence.
     */
    private int ticks;

    /**
     * The field order matters. living must be set before staffed and workers() read it. resources
     * must be set before site, and site and mine before fields, since fields is only taken when
     * the other two are null.
     */
    HomeTab(HutScreen screen) {
        super(screen);
        // Read once here; after this only changePriority moves it.
        prio = screen.building().getBuildingDmPrio();
        // Worker huts are recognised by having at least one worker module view.
        workerHut = !screen.building().getModuleViews(WorkerBuildingModuleView.class).isEmpty();
        living = screen.building() instanceof LivingBuildingView view ? view : null;
        // housing shows its residents, which are not assigned to jobs and so have no job module
        staffed = !screen.building().getModuleViews(IAssignmentModuleView.class).isEmpty() || living != null;
        couriers = !screen.building().getModuleViews(CourierAssignmentModuleView.class).isEmpty();
        workers = workers();
        // the goods requirement only exists on worker huts
        resources = workerHut ? BuilderSite.module(screen.building()) : null;
        // site can be null even with resources present, when BuilderSite.of finds nothing to show.
        site = resources == null ? null : BuilderSite.of(screen.building(), resources);
        mine = workerHut ? MinerLevelsTab.module(screen.building()) : null;
        // farm plots, but not while a build or a mine project already owns this slot
        fields = workerHut && site == null && mine == null
            ? screen.building().getModuleViewByType(FieldsModuleView.class) : null;
        warehouse = screen.building().getModuleViewByType(WarehouseOptionsModuleView.class);
        storage = warehouse == null ? null : WarehouseTab.scan(screen.building());
        // Only barracks views get the card, and it is built once per tab.
        barracks = screen.building() instanceof BuildingBarracks.View ? new BarracksCard(screen.building()) : null;
    }

    // the staff list on the left and the buttons on the right
    private int columnWidth() {
        // Splits the tab into two equal columns with an 8-pixel gap. For example, width 300 gives
        // (300 - 8) / 2 = 146 per column.
        return (width - 8) / 2;
    }

    private int rightX() {
        // The right column starts one column width plus the gap from x, so with width 300 it
        // starts at x + 154.
        return x + columnWidth() + 8;
    }

    // staff rows stop short of the two buttons under the list
    private int listBottom() {
        // The 48 pixels hold the two staff buttons. They sit at listBottom + 4 and listBottom +
        // 28, and the second ends at listBottom + 48, which is exactly y + height.
        return y + height - 48;
    }

    @Override
    protected void init() {
        // staff management, on the left under the list
        int w = columnWidth();
        // Housing gets a bed icon and the residents labels; other staffed buildings get the
        // worker-hut labels. The click handlers pick the same branch.
        if (staffed) {
            add(new IconButton(x, listBottom() + 4, w, BUTTON_HEIGHT,
                new ItemStack(living != null ? Items.RED_BED : Items.WRITABLE_BOOK),
                Component.translatable(living != null ? "com.minecolonies.coremod.gui.home.manage"
                    : "com.minecolonies.coremod.gui.workerhuts.manage"), b
                    -> hire()));
            add(new IconButton(x, listBottom() + 4 + STEP, w, BUTTON_HEIGHT, new ItemStack(Items.BELL),
                Component.translatable(living != null ? "dalnotor.hut.residents.recall"
                    : "com.minecolonies.coremod.gui.workerhuts.recall"), b -> {
                // Housing recalls its residents through the hut message; any other staffed
                // building sends the worker recall.
                if (living != null) {
                    new RecallCitizenHutMessage(living).sendToServer();
                } else {
                    new RecallCitizenMessage(building()).sendToServer();
                }
            }));
        }
        // defense for a barracks with no one recruited, where there is no staff row to take the slot
        if (barracks != null && !staffed && barracks.buttonSpace() > 0) {
            // Anchored to the bottom edge; render shrinks the card's box by buttonSpace so the two
            // don't overlap.
            add(barracks.createButton(x, y + height - BUTTON_HEIGHT, w, BUTTON_HEIGHT));
        }

        // building tools and priority, on the right
        int rx = rightX();
        // Width of each half when rename and info share a row. For example, w = 146 gives half =
        // 71, and info starts at rx + 75, which leaves a 4-pixel gap.
        int half = (w - 4) / 2;
        int ry = y + 12; // just under the heading
        // The label follows the building's state; update() rewrites it every tick.
        build = add(new IconButton(rx, ry, w, BUTTON_HEIGHT, HutScreen.hutIcon(building()), buildLabel(),
            b -> buildClicked()));
        ry += STEP;
        add(new IconButton(rx, ry, w, BUTTON_HEIGHT, new ItemStack(Items.CHEST),
            Component.translatable("dalnotor.hut.inventory"),
            b -> new OpenInventoryMessage(building()).sendToServer()));
        // storage gets one button: on a warehouse it is the warehouse page, elsewhere the storage page
        ry += STEP;
        add(new IconButton(rx, ry, w, BUTTON_HEIGHT, new ItemStack(Items.BARREL),
            Component.translatable("dalnotor.hut.all_inventory"), b -> {
            // A warehouse opens its own module page, and every other building opens the shared
            // storage page.
            if (warehouse != null) {
                screen.open(HutPage.module(warehouse));
            } else {
                screen.open(HutPage.STORAGE);
            }
        }));
        // a building with no guide entry does not get the Info button, so rename spans the column
        ry += STEP;
        // Checked once per init, so the row layout stays fixed until the tab is rebuilt.
        boolean info = hasInfo();
        add(new IconButton(rx, ry, info ? half : w, BUTTON_HEIGHT, new ItemStack(Items.NAME_TAG),
            Component.translatable("dalnotor.hut.rename"), b -> mc.setScreen(new RenameScreen(building()))));
        if (info) {
            add(new IconButton(rx + w - half, ry, half, BUTTON_HEIGHT, new ItemStack(Items.KNOWLEDGE_BOOK),
                Component.translatable("dalnotor.hut.info"), b -> mc.setScreen(new InfoScreen(building()))));
        }

        // delivery priority and force pickup, for worker huts
        ry += STEP;
        if (workerHut) {
            // The minus and plus buttons sit at the right edge: minus at rx + w - 42 and plus at
            // rx + w - 20. The priority label on their left is fitted to w - 48 pixels so it stops
            // before them.
            prioDown = add(Button.builder(Component.literal("-"), b -> changePriority(false))
                .bounds(rx + w - 40 - 2, ry, 20, 20).build());
            prioUp = add(Button.builder(Component.literal("+"), b -> changePriority(true))
                .bounds(rx + w - 20, ry, 20, 20).build());
            // Force pickup takes the row under the priority row.
            ry += STEP;
            add(new IconButton(rx, ry, w, BUTTON_HEIGHT, new ItemStack(Items.HOPPER),
                Component.translatable("com.minecolonies.coremod.gui.workerhuts.forcepickup"),
                b -> new ForcePickupMessage(building()).sendToServer()));
        }

        // Sets the build label and the priority button states right away, rather than waiting for
        // the first tick.
        update();
    }

    @Override
    protected void tick() {
        // The list is rebuilt each tick, but site and stock use the slower cadence below.
        workers = workers();
        // re-read the site work order once a second
        if (++ticks % 20 == 0) {
            if (resources != null) {
                site = BuilderSite.of(building(), resources);
            }
            // and stock, so the storage summary follows deliveries
            if (warehouse != null) {
                storage = WarehouseTab.scan(building());
            }
        }
        update();
    }

    private void update() {
        build.setMessage(buildLabel());
        if (prioDown != null) {
            // These limits match the clamp in changePriority, so a button is disabled exactly when
            // its step would not change prio.
            prioDown.active = prio > 0;
            prioUp.active = prio < 10;
        }
        if (barracks != null) {
            // The barracks card refreshes its own state alongside the build label.
            barracks.update();
        }
    }

    private boolean hasInfo() {
        // Turns the building type's translation key into a guide key by removing the building
        // prefix. For example, a key ending in ".baker" leads to a check for
        // "com.minecolonies.coremod.info.baker.0". Info shows only when that first guide line has
        // a translation.
        String key = building().getBuildingType().getTranslationKey().replace("com.minecolonies.building.", "");
        return I18n.exists("com.minecolonies.coremod.info." + key + ".0");
    }

    private void hire() {
        // housing needs a built level, worker huts must allow assignment
        if (living != null ? building().getBuildingLevel() == 0 : !building().allowsAssignment()) {
            if (mc.player != null) {
                mc.player.displayClientMessage(
                    Component.translatable("com.minecolonies.coremod.gui.workerhuts.level0"), false);
            }
            return;
        }
        screen.open(HutPage.WORKERS);
    }

    private void changePriority(boolean up) {
        // Clamps to 0..10. For example, prio 3 down gives 2, and prio 10 up stays 10. The message
        // is still sent with the direction pressed.
        prio = Math.max(0, Math.min(10, prio + (up ? 1 : -1)));
        new ChangeDeliveryPriorityMessage(building(), up).sendToServer();
        // Refreshes the button states at once, so a limit reached by this click disables its
        // button.
        update();
    }

    // the build control swaps to a cancel while a build, upgrade, repair or deconstruction runs
    private Component buildLabel() {
        // Recomputed on every update, so the label follows state changes reported by the server.
        return Component.translatable(buildKey());
    }

    /** The build button's label key for the hut's current state. */
    private String buildKey() {
        IBuildingView view = building();
        // The checks run in a fixed order: a build comes first, then a repair, then a
        // deconstruction. Within a build, level 0 means a first build and any higher level means
        // an upgrade.
        if (view.isBuilding()) {
            return view.getBuildingLevel() == 0 ? "com.minecolonies.coremod.gui.workerhuts.cancelbuild"
                : "com.minecolonies.coremod.gui.workerhuts.cancelupgrade";
        }
        if (view.isRepairing()) {
            return "com.minecolonies.coremod.gui.workerhuts.cancelrepair";
        }
        if (view.isDeconstructing()) {
            return "com.minecolonies.coremod.gui.workerhuts.canceldeconstruction";
        }
        return "com.minecolonies.coremod.gui.workerhuts.buildrepair";
    }

    private void buildClicked() {
        // Re-reads the state at click time instead of trusting the label, so a click after the
        // state changes acts on the current state. Each cancel case sends a build request in the
        // mode of the running job, with BlockPos.ZERO as its position.
        switch (buildKey()) {
            case "com.minecolonies.coremod.gui.workerhuts.cancelbuild",
                 "com.minecolonies.coremod.gui.workerhuts.cancelupgrade" ->
                new BuildRequestMessage(building(), BuildRequestMessage.Mode.BUILD, BlockPos.ZERO).sendToServer();
            case "com.minecolonies.coremod.gui.workerhuts.cancelrepair" ->
                new BuildRequestMessage(building(), BuildRequestMessage.Mode.REPAIR, BlockPos.ZERO).sendToServer();
            case "com.minecolonies.coremod.gui.workerhuts.canceldeconstruction" ->
                new BuildRequestMessage(building(), BuildRequestMessage.Mode.REMOVE, BlockPos.ZERO).sendToServer();
            // idle: open the build options window
            default -> new WindowBuildBuilding(building().getColony(), building()).open();
        }
    }

    private List<Worker> workers() {
        // Each call returns a fresh list, so the row indexes used by mouseClicked refer to the
        // latest tick's order.
        List<Worker> list = new ArrayList<>();
        // a housing building lists its residents, who are not assigned to any job
        if (living != null) {
            // Residents whose citizen view cannot be found are skipped, so the count in the
            // heading can be lower than the stored list of ids.
            for (int id : living.getResidents()) {
                ICitizenDataView citizen = building().getColony().getCitizen(id);
                if (citizen != null) {
                    // A null or empty job key shows the unemployed label; otherwise the job key is
                    // translated.
                    String job = citizen.getJob() == null || citizen.getJob().isEmpty()
                        ? I18n.get("com.minecolonies.coremod.gui.townhall.citizens.unemployed")
                        : I18n.get(citizen.getJob());
                    list.add(new Worker(job, citizen));
                }
            }
            return list;
        }
        // Lists workers module by module, each with its module's job name. The lists are not
        // merged, so a citizen assigned in two modules would appear once per module.
        for (IAssignmentModuleView module : building().getModuleViews(IAssignmentModuleView.class)) {
            String job = Component.translatable(module.getJobEntry().getTranslationKey()).getString();
            for (int id : module.getAssignedCitizens()) {
                ICitizenDataView citizen = building().getColony().getCitizen(id);
                if (citizen != null) {
                    list.add(new Worker(job, citizen));
                }
            }
        }
        return list;
    }

    // housing capacity, or the total across assignment modules, for the "count / max" heading
    private int maxWorkers() {
        // Housing uses its own capacity; other buildings add up the modules. For example, modules
        // allowing 2 and 1 give a max of 3.
        if (living != null) {
            return living.getMax();
        }
        int max = 0;
        for (IAssignmentModuleView module : building().getModuleViews(IAssignmentModuleView.class)) {
            max += module.getMaxInhabitants();
        }
        return max;
    }

    @Override
    protected void render(GuiGraphics g, int mouseX, int mouseY, Tooltip tooltip) {
        int w = columnWidth();
        // Exactly one of the three left-column views is drawn, and the choice matches the one made
        // in init.
        if (staffed) {
            renderWorkers(g, mouseX, mouseY, tooltip, w);
        } else if (barracks != null) {
            // a barracks without staff shows its defense card instead of the summary
            heading(g, Component.translatable("dalnotor.hut.barracks.defense"), x, y, w);
            int boxTop = y + 12;
            // The box runs from just under the heading down to the bottom, minus the space the
            // defense button takes there.
            barracks.render(g, x, boxTop, w, y + height - boxTop - barracks.buttonSpace(), mouseX, mouseY, tooltip);
            barracks.spiesTooltip(tooltip, mouseX, mouseY);
        } else {
            renderCard(g, w);
        }

        // building tools and delivery priority, aligned to their buttons
        int rx = rightX();
        heading(g, Component.translatable("dalnotor.hut.building"), rx, y, w);
        if (prioDown != null) {
            // The label follows the minus button's row and is drawn 6 pixels down to centre it in
            // the 20-pixel row. At priority 0 it switches to the never label.
            int prioY = prioDown.getY();
            Component label = prio == 0
                ? Component.translatable("dalnotor.hut.priority_never")
                : Component.translatable("dalnotor.hut.priority", prio);
            g.drawString(font, Gui.fit(font, label, w - 40 - 8),
                rx + 1, prioY + 6, 0xFF404040, false);
            // hint explaining the priority control
            if (Gui.inside(mouseX, mouseY, rx, prioY, w - 40 - 4, 20)) {
                tooltip.set(List.of(label,
                    Component.translatable("dalnotor.hut.priority_hint").withStyle(ChatFormatting.GRAY)));
            }
        }

        // Drawn after the priority label, in the box under the building tools.
        if (storage != null) {
            renderStorage(g, storage, mouseX, mouseY, tooltip, w);
        }
        // a housing building shows its level warning, if it has one
        if (living != null) {
            renderHousingWarning(g, mouseX, mouseY, tooltip, w);
        }
    }

    /** The housing building's level warning, wrapped in the box under the building tools. */
    private void renderHousingWarning(GuiGraphics g, int mouseX, int mouseY, Tooltip tooltip, int w) {
        String key;
        try {
            // A runtime exception from the view is treated like having no warning, so the box is
            // simply not drawn.
            key = living.getHoverWarningForLevel();
        } catch (RuntimeException ignored) {
            return;
        }
        if (key == null || key.isEmpty()) {
            return;
        }
        int rx = rightX();
        // Same top as storageTop: four STEPs below the first button row, plus 4 pixels.
        int cy = y + 12 + 96 + 4;
        int h = y + height - cy;
        Gui.inset(g, rx, cy, w, h);
        Component text = Component.translatable(key);
        // wrapped to several lines instead of one long truncated sentence
        List<FormattedText> rawLines = font.getSplitter().splitLines(text, w - 10, Style.EMPTY);
        int lineHeight = 10;
        // Number of 10-pixel lines that fit inside 4-pixel insets, with at least one. For example,
        // h = 60 gives (60 - 8) / 10 = 5 lines.
        int maxLines = Math.max(1, (h - 8) / lineHeight);
        int ty = cy + 5;
        // when the box is too short, the last visible line takes the rest of the text
        for (int i = 0; i < Math.min(maxLines, rawLines.size()); i++) {
            boolean last = i == maxLines - 1 && rawLines.size() > maxLines;
            if (last) {
                StringBuilder joined = new StringBuilder();
                for (int j = i; j < rawLines.size(); j++) {
                    joined.append(rawLines.get(j).getString()).append(' ');
                }
                String merged = joined.toString().trim();
                g.drawString(font, Gui.fit(font, Component.literal(merged), w - 10), rx + 5, ty,
                    0xFFFFAA00, true);
            } else {
                // Lines that fit as they are keep their formatting, drawn in visual order through
                // the language instance.
                g.drawString(font, Language.getInstance().getVisualOrder(rawLines.get(i)), rx + 5, ty,
                    0xFFFFAA00, true);
            }
            ty += lineHeight;
        }
        if (Gui.inside(mouseX, mouseY, rx, cy, w, h)) {
            // wrap the hover text so the tooltip stays narrow
            List<Component> wrapped = new ArrayList<>();
            // The tooltip re-wraps the full text at 220 pixels, so text cut off in the box can
            // still be read there.
            for (FormattedText line : font.getSplitter().splitLines(text, 220, Style.EMPTY)) {
                wrapped.add(Component.literal(line.getString()).withStyle(ChatFormatting.GOLD));
            }
            tooltip.set(wrapped);
        }
    }

    /** Pending deliveries for a courier, or -1 when it is not a courier or the queue can't be read. */
    private static int pendingDeliveries(ICitizenDataView worker) {
        try {
            // Returns the size of the courier's queue, or -1 when the job view is not a delivery
            // job or has no data store.
            return worker.getJobView() instanceof DmanJobView job && job.getDataStore() != null
                ? job.getDataStore().getQueue().size() : -1;
        } catch (RuntimeException ignored) {
            return -1;
        }
    }

    // worker list, then the site, the mine or the fields, whichever shows below it
    private void renderWorkers(GuiGraphics g, int mouseX, int mouseY, Tooltip tooltip, int w) {
        // Housing, courier and ordinary headings each take the count and the max as arguments.
        String title = living != null ? "dalnotor.hut.residents"
            : couriers ? "dalnotor.hut.couriers" : "dalnotor.hut.workers";
        heading(g, Component.translatable(title, workers.size(), maxWorkers()), x, y, w);
        int top = y + 12;
        // one row high when a section shows below, the full height otherwise
        int listBottom = site == null && mine == null && fields == null ? listBottom() : top + ROW + 2;
        // The content height is one ROW per worker, and ROW is also passed as the row size.
        list.set(x, top, w, listBottom - top, workers.size() * ROW, ROW);

        list.begin(g);
        // The empty message is drawn at the top of the visible area, inside the scroll region's
        // begin/end pair.
        if (workers.isEmpty()) {
            g.drawString(font, Gui.fit(font,
                Component.translatable(living != null ? "dalnotor.hut.residents.none"
                    : "dalnotor.hut.no_workers"),
                list.listWidth() - 8), list.listX() + 4, list.visibleTop() + 6,
                0xFFAAAAAA, true);
        }
        for (int i = 0; i < workers.size(); i++) {
            int rowY = list.listY() + i * ROW;
            // Rows that lie wholly above or below the visible band are skipped, so only rows that
            // can show are drawn.
            if (rowY + ROW < list.visibleTop() || rowY > list.visibleBottom()) {
                continue;
            }
            Worker worker = workers.get(i);
            boolean hovered = list.hover(g, mouseX, mouseY, rowY, ROW);

            ItemStack statusIcon = VanillaIcons.status(worker.citizen().getVisibleStatus());
            // Status icons come from the citizen's visible status; an empty stack falls back to
            // the player head.
            VanillaIcons.item(g, statusIcon.isEmpty() ? PLAYER_HEAD : statusIcon, list.listX() + 3, rowY + 3, 16);

            int tx = list.listX() + 23;
            // Only courier buildings look up queues; -1 means there is no cart icon and the text
            // keeps the full width.
            int pending = couriers ? pendingDeliveries(worker.citizen()) : -1;
            int textWidth = list.listWidth() - 27;
            // a courier shows its delivery queue: full cart once something is waiting
            if (pending >= 0) {
                // The cart sits at the right end of the row, and the name and job text lose 22
                // pixels to make room for it.
                int ix = list.listX() + list.listWidth() - 19;
                ItemStack cart = new ItemStack(pending == 0 ? Items.MINECART : Items.CHEST_MINECART);
                g.renderItem(cart, ix, rowY + 3);
                if (pending > 0) {
                    // The queue length is drawn as the item's count overlay, and only when it is
                    // above zero.
                    g.renderItemDecorations(font, cart, ix, rowY + 3, Integer.toString(pending));
                }
                textWidth -= 22;
            }
            g.drawString(font, Gui.fit(font, Component.literal(worker.citizen().getName()), textWidth),
                tx, rowY + 2, 0xFFFFFFFF, true);
            g.drawString(font, Gui.fit(font, Component.literal(worker.job()), textWidth),
                tx, rowY + 12, 0xFFAAAAAA, true);

            if (hovered) {
                List<Component> lines = new ArrayList<>();
                lines.add(Component.literal(worker.citizen().getName()));
                lines.add(Component.literal(worker.job()).withStyle(ChatFormatting.GRAY));
                if (pending >= 0) {
                    lines.add(Component.translatable("dalnotor.hut.deliveries_pending", pending)
                        .withStyle(ChatFormatting.GRAY));
                }
                VisibleCitizenStatus status = worker.citizen().getVisibleStatus();
                if (status != null) {
                    lines.add(Component.translatable(status.getTranslationKey()).withStyle(ChatFormatting.GRAY));
                }
                lines.add(Component.translatable("dalnotor.citizen.happiness_value",
                    CitizenInfo.format(worker.citizen().getHappiness())).withStyle(ChatFormatting.GRAY));
                lines.add(Component.translatable("dalnotor.hut.open_citizen").withStyle(ChatFormatting.YELLOW));
                // Anchored to the hovered row's span, from rowY to rowY + ROW.
                tooltip.setAround(lines, mouseX, rowY, rowY + ROW);
            }
        }
        // All drawing between begin and end belongs to the scroll region; the sections below are
        // drawn after end.
        list.end(g);

        // the builder site, the mine or the fields, under the list
        if (site != null) {
            renderSite(g, site, listBottom + 8, mouseX, mouseY, tooltip, w);
        } else if (mine != null) {
            renderMine(g, mine, listBottom + 8, mouseX, mouseY, tooltip, w);
        } else if (fields != null) {
            renderFields(g, fields, listBottom + 8, mouseX, mouseY, tooltip, w);
        }
    }

    // the section body's top, below the section heading
    private int siteTop() {
        // Fixed to the one-row list layout: top, one ROW plus 2, the 8-pixel gap, then the
        // 12-pixel section heading. It is only used when a section is shown, which is also when
        // the list is one row tall.
        return y + 12 + ROW + 2 + 8 + 12;
    }

    /** Builder hut: the current work order with its supply progress. */
    private void renderSite(GuiGraphics g, BuilderSite site, int sectionTop,
                            int mouseX, int mouseY, Tooltip tooltip, int w) {
        heading(g, Component.translatable("dalnotor.hut.res.site"), x, sectionTop, w);
        int boxY = siteTop();
        // The box fills down to listBottom(), above the two staff buttons.
        int boxH = listBottom() - boxY;
        Gui.inset(g, x, boxY, w, boxH);
        boolean hovered = Gui.inside(mouseX, mouseY, x, boxY, w, boxH);
        if (hovered) {
            // The light overlay signals the box is clickable; mouseClicked tests the same
            // rectangle.
            g.fill(x + 1, boxY + 1, x + w - 1, boxY + boxH - 1, 0x28FFFFFF);
        }
        Component name = site.name();
        // With no work order name, a wrapped message fills the box instead of the stats.
        if (name == null) {
            int ty = boxY + 6;
            for (FormattedCharSequence line : font.split(
                Component.translatable("dalnotor.hut.res.no_site"), w - 10)) {
                g.drawString(font, line, x + 5, ty, 0xFFAAAAAA, true);
                ty += 10;
            }
        } else {
            g.drawString(font, Gui.fit(font, name, w - 10), x + 5, boxY + 5, 0xFFFFFFFF, true);
            // The stage numbers come straight from the resources module, not from the site
            // snapshot.
            g.drawString(font, Component.translatable("com.minecolonies.coremod.gui.progress.step",
                resources.getCurrentStage(), resources.getTotalStages()), x + 5, boxY + 17, 0xFFAAAAAA, true);
            int half = (w - 14) / 2;
            Component supplied = Component.translatable("dalnotor.hut.res.supplied",
                Math.max(0, site.supplied));
            Component used = Component.translatable("dalnotor.hut.res.used",
                Math.max(0, site.used));
            g.drawString(font, Gui.fit(font, supplied, half), x + 5, boxY + 33, 0xFFFFFFFF, true);
            g.drawString(font, Gui.fit(font, used, half), x + 9 + half, boxY + 33, 0xFFFFFFFF, true);
            // supplied and used are divided by 100 to give each bar's fill fraction. A negative
            // value draws an empty bar and shows 0 in its label. Each bar is capped at 102 pixels
            // or half the box width.
            Gui.bar(g, x + 5, boxY + 44, Math.min(half, 102), site.supplied < 0 ? 0.0F : site.supplied / 100.0F);
            Gui.bar(g, x + 9 + half, boxY + 44, Math.min(half, 102), site.used < 0 ? 0.0F : site.used / 100.0F);
            // Counts the entries that still have less available than required; the text turns
            // orange when any are missing and green when none are.
            long missing = site.resources.stream().filter(r -> r.getAvailable() < r.getAmount()).count();
            g.drawString(font, Gui.fit(font, Component.translatable("dalnotor.hut.res.missing", missing),
                w - 10), x + 5, boxY + 55, missing > 0L ? 0xFFFFAA00 : 0xFF55FF55, true);
        }
        if (hovered) {
            List<Component> lines = new ArrayList<>();
            lines.add(name != null ? name : Component.translatable("hud.dalnotor.no_work_order"));
            lines.add(Component.translatable("dalnotor.hut.res.open").withStyle(ChatFormatting.YELLOW));
            tooltip.set(lines);
        }
    }

    /** Miner hut: the current shaft level and the mine guards. */
    private void renderMine(GuiGraphics g, MinerLevelManagementModuleView mine, int sectionTop,
                            int mouseX, int mouseY, Tooltip tooltip, int w) {
        heading(g, Component.translatable("dalnotor.hut.miner.card"), x, sectionTop, w);
        int boxY = siteTop();
        int boxH = listBottom() - boxY;
        Gui.inset(g, x, boxY, w, boxH);
        boolean hovered = Gui.inside(mouseX, mouseY, x, boxY, w, boxH);
        if (hovered) {
            g.fill(x + 1, boxY + 1, x + w - 1, boxY + boxH - 1, 0x28FFFFFF);
        }
        // A null level list is treated as having no levels yet.
        List<Tuple<Integer, Integer>> levels = mine.levelsInfo == null ? List.of() : mine.levelsInfo;
        g.renderItem(new ItemStack(Items.LADDER), x + 4, boxY + 5);
        int tx = x + 24;
        int tw = w - 28;
        if (levels.isEmpty()) {
            // no levels yet
            int ty = boxY + 6;
            for (FormattedCharSequence line : font.split(
                Component.translatable("com.minecolonies.coremod.gui.workerhuts.minernolevels"), tw)) {
                g.drawString(font, line, tx, ty, 0xFFAAAAAA, true);
                ty += 10;
            }
        } else {
            // The current index must fall within the level list before its level and details are
            // shown; otherwise the no-current label is used.
            boolean valid = mine.current >= 0 && mine.current < levels.size();
            g.drawString(font, Gui.fit(font,
                valid ? Component.translatable("dalnotor.hut.miner.current",
                    MinerLevelsTab.number(mine.current))
                    : Component.translatable("dalnotor.hut.miner.no_current"), tw),
                tx, boxY + 5, 0xFFFFFFFF, true);
            if (valid) {
                g.drawString(font, Gui.fit(font, MinerLevelsTab.detail(levels.get(mine.current)), tw),
                    tx, boxY + 15, 0xFFAAAAAA, true);
            }
            g.drawString(font, Gui.fit(font, Component.translatable("dalnotor.hut.miner.level_count",
                levels.size()), tw), tx, boxY + 25, 0xFFAAAAAA, true);
        }
        // mine guards, when the hut has the guard assignment module
        boolean guards = building().getModuleViewByType(MinerGuardAssignModuleView.class) != null;
        // The guard line sits at a fixed 40 pixels into the box, below the three level lines.
        if (guards) {
            int barY = boxY + 40;
            int assigned = MineGuardsTab.assignedHuts(building());
            g.renderItem(new ItemStack(Items.SHIELD), x + 4, barY);
            // Shows the number of assigned huts against the maximum for the building's level, in
            // grey while none are assigned.
            g.drawString(font, Gui.fit(font, Component.translatable("dalnotor.hut.mine_guards.short",
                assigned, MineGuardsTab.maxGuards(building().getBuildingLevel())), tw),
                tx, barY + 5, assigned > 0 ? 0xFFFFFFFF : 0xFFAAAAAA, true);
        }
        if (hovered) {
            tooltip.set(List.of(
                Component.translatable("com.minecolonies.coremod.gui.miner.levels"),
                Component.translatable("dalnotor.hut.miner.open").withStyle(ChatFormatting.YELLOW)));
        }
    }

    private void renderFields(GuiGraphics g, FieldsModuleView fields, int sectionTop,
                              int mouseX, int mouseY, Tooltip tooltip, int w) {
        heading(g, Component.translatable("com.minecolonies.coremod.gui.workerhuts.fields"), x, sectionTop, w);
        int boxY = siteTop();
        int boxH = listBottom() - boxY;
        Gui.inset(g, x, boxY, w, boxH);
        boolean hovered = Gui.inside(mouseX, mouseY, x, boxY, w, boxH);
        if (hovered) {
            g.fill(x + 1, boxY + 1, x + w - 1, boxY + boxH - 1, 0x28FFFFFF);
        }

        List<IBuildingExtension> owned = fields.getOwnedFields();
        // Shows owned fields against the module's maximum on the first line.
        g.drawString(font, Gui.fit(font, Component.translatable(
            "com.minecolonies.coremod.gui.workerhuts.fields.fieldcount", owned.size(),
            fields.getMaxFieldCount()), w - 10), x + 5, boxY + 5, 0xFFFFFFFF, true);

        // the plantation also limits how many crops may be planted at once
        int ty = boxY + 16;
        // Only plantations add the plant-count line, which pushes the content below it down by 11
        // pixels.
        if (fields instanceof BuildingPlantation.PlantationFieldsModuleView plantation) {
            g.drawString(font, Gui.fit(font, Component.translatable(
                "com.minecolonies.coremod.gui.workerhuts.fields.plantcount",
                plantation.getCurrentPlants(), plantation.getMaxConcurrentPlants()),
                w - 10), x + 5, ty, 0xFFAAAAAA, true);
            ty += 11;
        }

        if (owned.isEmpty()) {
            // With no fields, the hint depends on whether fields must be assigned by hand or are
            // picked automatically.
            for (FormattedCharSequence line : font.split(Component.translatable(fields.assignFieldManually()
                ? "dalnotor.hut.fields.none_owned" : "dalnotor.hut.fields.auto_hint"), w - 10)) {
                g.drawString(font, line, x + 5, ty, 0xFFAAAAAA, true);
                ty += 10;
            }
        } else {
            // a row of what the fields grow
            int per = (w - 8) / 18;
            for (int i = 0; i < Math.min(owned.size(), per); i++) {
                int ix = x + 4 + i * 18;
                Gui.slot(g, ix, ty + 2);
                ItemStack crop = FieldsTab.crop(owned.get(i));
                // Fields with no crop to show use coarse dirt, so each owned field still fills a
                // slot.
                g.renderItem(crop.isEmpty() ? new ItemStack(Items.COARSE_DIRT) : crop, ix + 1, ty + 3);
            }
        }

        if (hovered) {
            List<Component> lines = new ArrayList<>();
            lines.add(Component.translatable("com.minecolonies.coremod.gui.workerhuts.fields"));
            // The tooltip lists every owned field with its name and distance from this building,
            // so it is not limited by the icon row.
            for (IBuildingExtension field : owned) {
                lines.add(Component.literal("- ").append(FieldsTab.name(field))
                    .append(Component.literal(" \u00b7 ")).append(FieldsTab.distance(field, building())
                    ).withStyle(ChatFormatting.GRAY));
            }
            lines.add(Component.translatable("dalnotor.hut.fields.open").withStyle(ChatFormatting.YELLOW));
            tooltip.set(lines);
        }
    }

    // the storage box's top, in the right column under the building tools
    private int storageTop() {
        // Four STEPs below the first button row plus 4 pixels. mouseClicked uses this top for the
        // warehouse click area.
        return y + 12 + 96 + 4;
    }

    /** Storage buildings: one clickable box summarising the stock. */
    private void renderStorage(GuiGraphics g, WarehouseTab.Storage storage, int mouseX, int mouseY, Tooltip tooltip, int w) {
        int rx = rightX();
        int boxY = storageTop();
        // The box runs to the bottom of the tab, and mouseClicked uses the same height.
        int boxH = y + height - boxY;
        Gui.inset(g, rx, boxY, w, boxH);
        boolean hovered = Gui.inside(mouseX, mouseY, rx, boxY, w, boxH);
        if (hovered) {
            g.fill(rx + 1, boxY + 1, rx + w - 1, boxY + boxH - 1, 0x28FFFFFF);
        }
        g.renderItem(new ItemStack(Items.BARREL), rx + 4, boxY + 4);
        g.drawString(font, Gui.fit(font, Component.translatable("dalnotor.hut.warehouse.storage"), w - 28),
            rx + 24, boxY + 5, 0xFFFFFFFF, true);
        // Shows the grouped total item count and the number of distinct item kinds.
        g.drawString(font, Gui.fit(font, Component.translatable("dalnotor.hut.warehouse.items_kinds",
            ItemGrid.grouped(storage.total()), storage.items().size()), w - 28), rx + 24, boxY + 15, 0xFFAAAAAA, true);
        WarehouseTab.renderFill(g, font, storage, rx, boxY + 29, w);

        if (hovered) {
            tooltip.set(List.of(
                Component.translatable("dalnotor.hut.warehouse.storage"),
                Component.translatable("dalnotor.hut.warehouse.open").withStyle(ChatFormatting.YELLOW)));
        }
    }

    // summary card for a building with nobody to assign
    private void renderCard(GuiGraphics g, int w) {
        heading(g, Component.translatable("dalnotor.hut.summary"), x, y, w);
        int top = y + 12;
        // The card takes the column's full height below the heading.
        int h = y + height - top;
        Gui.inset(g, x, top, w, h);
        int cx = x + w / 2;
        // A 32-pixel icon, centred by shifting it half its size left.
        VanillaIcons.item(g, HutScreen.hutIcon(building()), cx - 16, top + 14, 32);
        Component name = Component.translatable(building().getBuildingDisplayName());
        g.drawCenteredString(font, Gui.fit(font, name, w - 12), cx, top + 56, 0xFFFFFFFF);
        Component level = Component.translatable("dalnotor.hut.level",
            building().getBuildingLevel(), building().getBuildingMaxLevel());
        g.drawCenteredString(font, level, cx, top + 70, 0xFFAAAAAA);
        int ty = top + 92;
        // The hint is wrapped 8 pixels inside each side of the card and centred line by line.
        for (FormattedCharSequence line : font.split(Component.translatable("dalnotor.hut.no_workers_hint"),
            w - 16)) {
            g.drawCenteredString(font, line, cx, ty, 0xFFAAAAAA);
            ty += 10;
        }
    }

    /** Clicks on the storage box, the section under the list and the worker rows. */
    @Override
    protected boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Tested first and only when the building has warehouse options; a left click anywhere in
        // the storage box opens the warehouse module.
        if (warehouse != null && button == 0
            && Gui.inside(mouseX, mouseY, rightX(), storageTop(), columnWidth(), y + height - storageTop())) {
            screen.open(HutPage.module(warehouse));
            return true;
        }
        if (staffed) {
            // the section under the list opens its module
            if (resources != null && button == 0
                && Gui.inside(mouseX, mouseY, x, siteTop(), columnWidth(), listBottom() - siteTop())) {
                screen.open(HutPage.module(resources));
                return true;
            }
            if (fields != null && button == 0
                && Gui.inside(mouseX, mouseY, x, siteTop(), columnWidth(), listBottom() - siteTop())) {
                screen.open(HutPage.module(fields));
                return true;
            }
            if (resources == null && mine != null && button == 0
                && Gui.inside(mouseX, mouseY, x, siteTop(), columnWidth(), listBottom() - siteTop())) {
                screen.open(HutPage.module(mine));
                return true;
            }
            // The scroll region gets the click before the rows, and rows are only tested when it
            // does not take it.
            if (list.mouseClicked(mouseX, mouseY)) {
                return true;
            }
            // click a worker to open the citizen window
            if (button == 0 && list.overRows(mouseX, mouseY)) {
                // Inverts the row layout. For example, a click 50 pixels below listY gives
                // floor(50 / 22) = 2, the third worker. The bounds check covers clicks below the
                // last row.
                int index = (int) Math.floor((mouseY - list.listY()) / (double) ROW);
                if (index >= 0 && index < workers.size()) {
                    Gui.clickSound();
                    // Opens the citizen window for the clicked worker, taken from the list built
                    // on the latest tick.
                    new MainWindowCitizen(workers.get(index).citizen()).open();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected boolean mouseDragged(double mouseX, double mouseY) {
        // Dragging, releasing and scrolling all go to the worker list's scroll region; no other
        // part of the tab uses them.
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
