/*
 * Builds the client window for building, upgrading, repairing, removing or picking up a colony
 * hut. The constructor lists the builders the player can pick and queues a blueprint read for the
 * target level. It uses previewResources instead if those are set. The blueprint callback runs
 * placement in memory to total the required items, sets state and raises buttonsDirty, and tick
 * applies that to the buttons and retries a read that produced nothing. init lays out either the
 * main panel or the warning confirmation, depending on confirming. Rendering and input give the
 * builder dropdown first pick, then the shared scroll list, then the standard screen handling.
 */
package fr.dalnotor.client.hut;

import com.ldtteam.structurize.api.RotationMirror;
import com.ldtteam.structurize.placement.AbstractBlueprintIterator;
import com.ldtteam.structurize.placement.BlockPlacementResult;
import com.ldtteam.structurize.placement.StructurePhasePlacementResult;
import com.ldtteam.structurize.placement.StructurePlacer;
import com.ldtteam.structurize.storage.ClientFutureProcessor;
import com.ldtteam.structurize.storage.StructurePacks;
import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.api.colony.buildings.ModBuildings;
import com.minecolonies.api.colony.buildings.views.IBuildingView;
import com.minecolonies.api.crafting.ItemStorage;
import com.minecolonies.api.util.ItemStackUtils;
import com.minecolonies.api.util.LoadOnlyStructureHandler;
import com.minecolonies.core.colony.buildings.views.AbstractBuildingBuilderView;
import com.minecolonies.core.network.messages.server.colony.building.BuildPickUpMessage;
import com.minecolonies.core.network.messages.server.colony.building.BuildRequestMessage;
import com.minecolonies.core.network.messages.server.colony.building.BuildingSetStyleMessage;

import fr.dalnotor.client.citizen.Dropdown;
import fr.dalnotor.client.citizen.DropdownButton;
import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.ScrollArea;
import fr.dalnotor.client.citizen.Tooltip;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Build, repair and removal window for a hut. Reads the target level's blueprint to list the
 * materials required, shows upgrade gains, and lets the player pick the builder.
 */
public final class BuildScreen extends Screen
{
    /**
     * Panel size in pixels; init centres the panel on these, so every other position is an offset
     * from left and top.
     */
    private static final int WIDTH = 320;
    private static final int HEIGHT = 212;
    /**
     * Height of one material or gains row, also used as the height of the bottom buttons.
     */
    private static final int ROW = 20;
    /** Common button height. */
    private static final int BUTTON_HEIGHT = 20;
    /** Width of the bottom action buttons. */
    private static final int ACTION_WIDTH = 76;
    /** Ticks the remove button stays armed after the first click. */
    private static final int CONFIRM_TICKS = 60;
    /** Width of the build confirmation panel. */
    private static final int CONFIRM_WIDTH = 220;
    /** Height of the materials/gains tabs. */
    private static final int TAB_HEIGHT = 18;

    /**
     * Whether the gains tab is selected; kept across screens. */
    private static boolean showGains = true;

    /**
     * The hut this window acts on; every request message is sent for it.
     */
    private final IBuildingView building;
    /**
     * Pack name fixed at construction by parentStyle, used both for reading blueprints and for the
     * style message sent before a build.
     */
    private final String style;
    /**
     * Upgrade gains; null for a built hut that can't be upgraded. */
    @Nullable
    private final UpgradeInfo upgrade;
    /**
     * One scroll area shared by the materials grid and the gains list; each render pass
     * reconfigures it with set before drawing.
     */
    private final ScrollArea list = new ScrollArea();
    /**
     * Collects at most the tooltip of the current frame: render clears it, the header and rows set
     * it, and it is drawn last.
     */
    private final Tooltip tooltip = new Tooltip();
    /** The builder chooser. */
    private final Dropdown dropdown = new Dropdown();
    /**
     * Totals per item and component variant, in first-seen order; sortResources derives the
     * displayed order from it.
     */
    private final Map<String, ItemStorage> resources = new LinkedHashMap<>();
    /**
     * Sorted snapshot of resources that the rendering reads; it is only replaced by sortResources,
     * so it stays empty until a load or preview finishes.
     */
    private List<ItemStorage> sorted = List.of();
    /** Valid builders. First row means "any builder". */
    private final List<Builder> builders = new ArrayList<>();
    /**
     * The chosen builder row. */
    private int builder;
    /**
     * LOADING until the blueprint callback runs, READY once requirements were gathered or a
     * preview was given, MISSING when the blueprint came back null.
     */
    private State state = State.LOADING;
    /**
     * Set by the blueprint callback so the button refresh happens on the next tick rather than
     * inside the callback.
     */
    private boolean buttonsDirty;
    /** Ticks left before the blueprint read is retried. */
    private int retry;
    /**
     * Client tick counter used for remove confirmation. */
    private int ticks;
    /** Tick until which remove is armed; -1 when not armed. */
    private int removeUntil = -1;
    /** Whether the build warning confirmation is shown. */
    private boolean confirming;
    /**
     * Top-left corner of the centred main panel, recomputed by every init.
     */
    private int left;
    private int top;

    /**
     * Action buttons are null until the first full layout, which is why updateButtons checks them
     * before use.
     */
    @Nullable
    private Button repair;
    @Nullable
    private Button build;
    @Nullable
    private Button remove;
    @Nullable
    private Button pickup;
    /**
     * The materials tab; only present for upgrades. */
    @Nullable
    private Button materialsTab;

    /**
     * Order matters here: style and upgrade must be set before the blueprint reads, because both
     * callbacks use them.
     */
    public BuildScreen(IBuildingView building)
    {
        super(Component.translatable("com.minecolonies.coremod.gui.workerhuts.buildrepair"));
        this.building = building;
        this.style = parentStyle();
        final boolean isCurrentlyConstructed = building.getBuildingLevel() != 0;
        // Gains are built for an unbuilt hut or for one that can go up a level, always for the
        // level that targetLevel names.
        this.upgrade = !isCurrentlyConstructed || canBeUpgraded() ? new UpgradeInfo(building, targetLevel()) : null;
        // Runs before any layout, so the dropdown button in init always has at least the
        // any-builder row to name.
        collectBuilders();

        // Preview resources were supplied: use them instead of reading the blueprint.
        if (previewResources != null)
        {
            for (final ItemStorage stack : previewResources)
            {
                // The running map size is appended to the key, so two preview entries for the same
                // item stay separate rows (suffixes 0 and 1) instead of being merged.
                resources.put(stack.getItemStack().getDescriptionId() + resources.size(), stack);
            }
            sortResources();
            state = State.READY;
        }
        else
        {
            // Both reads are queued and finish later; until then the body shows the loading text.
            loadResources();
            loadCurrentLevel();
        }
    }

    /**
     * The style the blueprint is read in: the parent hut's style if there is one, else the
     * hut's own. */
    private String parentStyle()
    {
        // A parent position of BlockPos.ZERO means there is no parent; a parent that the client
        // does not know also falls back to the hut's own pack.
        final IColonyView colony = building.getColony();
        if (!BlockPos.ZERO.equals(building.getParent()) && colony != null
            && colony.getClientBuildingManager().getBuilding(building.getParent()) != null)
        {
            return colony.getClientBuildingManager().getBuilding(building.getParent()).getStructurePack();
        }
        return building.getStructurePack();
    }

    /** The parent hut, or null for a top hut. */
    @Nullable
    private IBuildingView parent()
    {
        final IColonyView colony = building.getColony();
        // Null both when there is no colony and when the client manager has no hut at the parent
        // position.
        return colony == null ? null : colony.getClientBuildingManager().getBuilding(building.getParent());
    }

    /** Whether the hut can go up a level: below its max, and below its parent's level unless the parent is maxed out. */
    private boolean canBeUpgraded()
    {
        final IBuildingView parent = parent();
        // Example: hut at level 2 of 5 with a parent at level 2 of 5 gives false, since the parent
        // must reach 3 first; with the parent at 3 of 3 (maxed) it gives true.
        return building.getBuildingLevel() < building.getBuildingMaxLevel()
            && (parent == null
                || building.getBuildingLevel() < parent.getBuildingLevel()
                || parent.getBuildingLevel() >= parent.getBuildingMaxLevel());
    }

    /** The level build/repair targets: the next one when there is room, else this one. */
    private int targetLevel()
    {
        // At max level, or when held back by the parent, the target is the current level, so the
        // material list shows what a repair of this level needs.
        return canBeUpgraded() ? building.getBuildingLevel() + 1 : building.getBuildingLevel();
    }

    private void collectBuilders()
    {
        // Clearing first lets the list be rebuilt without duplicate rows; the first row always
        // exists, so a builder index of 0 is always valid.
        builders.clear();
        builders.add(new Builder(Component.translatable("dalnotor.build.any_builder"), BlockPos.ZERO));
        final IColonyView colony = building.getColony();
        if (colony == null)
        {
            return;
        }

        final List<AbstractBuildingBuilderView> found = new ArrayList<>();
        for (final IBuildingView view : colony.getClientBuildingManager().getBuildings().values())
        {
            // The pattern variable named builders shadows the field, so inside this loop builders
            // is the hut view and the list has to be reached as this.builders.
            if (view instanceof AbstractBuildingBuilderView builders
                && !builders.getWorkerName().isEmpty()
                // Miners are excluded.
                && view.getBuildingType() != ModBuildings.miner.get())
            {
                found.add(builders);
            }
        }

        // Nearest builder first, compared on squared distance, which gives the same order as true
        // distance.
        found.sort(Comparator.comparingDouble(builders -> builders.getPosition().distSqr(building.getPosition())));
        for (final AbstractBuildingBuilderView builders : found)
        {
            // Rounded block distance for the label; a squared distance of 50 gives sqrt 7.07,
            // shown as 7.
            final int distance = (int) Math.round(Math.sqrt(builders.getPosition().distSqr(building.getPosition())));
            // Worker name, hut level and distance.
            this.builders.add(new Builder(Component.translatable("dalnotor.build.builder_entry",
                builders.getWorkerName(),
                builders.getBuildingLevel(),
                Component.translatable("com.minecolonies.coremod.gui.blocks.distance", distance)), builders.getPosition()));
        }
    }

    // Resource scanning

    /**
     * Reads the target level's blueprint and runs placement in memory to collect the items it
     * requires. */
    private void loadResources()
    {
        // Set before the early return so that a missing level or path is also tried again after
        // the countdown.
        retry = 20; // Read again after this many ticks if nothing has loaded by then.

        final Level level = minecraftLevel();
        String path = building.getStructurePath().replace(".blueprint", "");
        if (level == null || path.isEmpty())
        {
            return;
        }
        // The last character before the extension is swapped for the target level: a stripped path
        // ending in hut3 with a target of 4 becomes hut4.blueprint.
        path = path.substring(0, path.length() - 1) + targetLevel() + ".blueprint";

        // The callback runs once the blueprint future resolves; a null blueprint means the pack
        // has no file for this path.
        ClientFutureProcessor.queueBlueprint(new ClientFutureProcessor.BlueprintProcessingData(
            StructurePacks.getBlueprintFuture(style, path, level.registryAccess()), (bp) ->
        {
            try
            {
                // Clearing makes a repeated read replace the totals rather than add to the earlier
                // ones.
                resources.clear();

                if (upgrade != null)
                {
                    // The upgrade info receives the target blueprint even when it is null, so its
                    // gains can settle in either case.
                    upgrade.targetBlueprint(bp);
                }

                if (bp == null)
                {
                    state = State.MISSING;
                    sortResources();
                    buttonsDirty = true;
                    return;
                }

                // The hut's rotation and mirror are applied to the blueprint itself, which is why
                // the handler below is given RotationMirror.NONE.
                bp.setRotationMirror(building.getRotationMirror(), level);
                // Placement runs against a load-only handler anchored at the hut, in the
                // GET_RES_REQUIREMENTS mode, and is used here only to list what each block needs.
                final StructurePlacer placer = new StructurePlacer(new LoadOnlyStructureHandler(
                    level, building.getPosition(), bp, RotationMirror.NONE));
                // NULL_POS makes the first step start from the beginning of the blueprint; each
                // later step resumes from the position that the previous result reports.
                BlockPos cursor = AbstractBlueprintIterator.NULL_POS;
                StructurePhasePlacementResult result;
                do
                {
                    result = placer.executeStructureStep(level, null, cursor,
                        StructurePlacer.Operation.GET_RES_REQUIREMENTS,
                        () -> placer.getIterator().increment((info, pos, handler) -> false), true);
                    cursor = result.getIteratorPos();
                    for (final ItemStack stack : result.getBlockResult().getRequiredItems())
                    {
                        // Each required stack is added with its own count, so the same item met at
                        // many positions adds up into one total.
                        addResource(stack, stack.getCount());
                    }
                }
                while (result.getBlockResult().getResult() != BlockPlacementResult.Result.FINISHED);

                // State is set before sorting and flagging, so the next tick's button refresh and
                // the tab count already see READY.
                state = State.READY;
                sortResources();
                buttonsDirty = true;
            }
            catch (final LinkageError | RuntimeException e)
            {
                // A failure here is only reported; the state stays LOADING and the screen stays
                // open.
                HutScreens.report(e);
            }
        }));
    }

    /**
     * Reads the current level's blueprint for the upgrade info. */
    private void loadCurrentLevel()
    {
        final Level level = minecraftLevel();
        String path = building.getStructurePath().replace(".blueprint", "");
        // An unbuilt hut has no current level to compare with, and without upgrade info nothing
        // would receive the blueprint.
        if (upgrade == null || building.getBuildingLevel() == 0 || level == null || path.isEmpty())
        {
            return;
        }
        path = path.substring(0, path.length() - 1) + building.getBuildingLevel() + ".blueprint";

        ClientFutureProcessor.queueBlueprint(new ClientFutureProcessor.BlueprintProcessingData(
            StructurePacks.getBlueprintFuture(style, path, level.registryAccess()), (bp) ->
        {
            try
            {
                // A null blueprint is passed on as well; the catch below also gives null, so the
                // upgrade info always receives an answer.
                upgrade.currentBlueprint(bp);
            }
            catch (final LinkageError | RuntimeException e)
            {
                // Carry on without the current level.
                upgrade.currentBlueprint(null);
            }
        }));
    }

    /**
     * Whether the panel shows gains rather than materials: only upgrades have gains. */
    private boolean gainsShown()
    {
        // The static choice is kept even for a hut without upgrade info, so the gains tab comes
        // back selected on the next upgradable hut.
        return showGains && upgrade != null;
    }

    @Nullable
    private Level minecraftLevel()
    {
        return Minecraft.getInstance().level;
    }

    private void addResource(@Nullable final ItemStack stack, final int count)
    {
        // Empty stacks and zero counts are dropped, so they never create an empty row.
        if (ItemStackUtils.isEmpty(stack) || count == 0)
        {
            return;
        }
        // Stacks with different components are kept apart.
        final String key = stack.getDescriptionId() + "-" + stack.getComponentsPatch().hashCode();
        // The first stack of a variant is stored with the given count, and later ones only raise
        // the amount.
        final ItemStorage storage = resources.get(key);
        if (storage == null)
        {
            final ItemStorage added = new ItemStorage(stack);
            added.setAmount(count);
            resources.put(key, added);
        }
        else
        {
            storage.setAmount(storage.getAmount() + count);
        }
    }

    /**
     * Largest amounts first; the name breaks ties. */
    private void sortResources()
    {
        final List<ItemStorage> result = new ArrayList<>(resources.values());
        // Example: 64 stone, 12 oak and 12 glass sort as stone, then glass before oak by comparing
        // the hover names as strings.
        result.sort(Comparator.comparingInt(ItemStorage::getAmount).reversed()
            .thenComparing(storage -> storage.getItemStack().getHoverName().getString()));
        sorted = result;
    }

    // Actions

    private BlockPos chosenBuilder()
    {
        // The index is clamped to the last row, and the list always holds the any-builder row, so
        // a stale index still resolves; BlockPos.ZERO asks for any builder.
        return builders.get(Math.min(builder, builders.size() - 1)).pos();
    }

    /** The hut's level warning key, or an empty string when there is none. */
    private String warning()
    {
        final String w = building.getHoverWarningForLevel();
        // A null warning becomes the empty string, so callers only test isEmpty.
        return w == null ? "" : w;
    }

    private void buildClicked()
    {
        // With a warning, ask before building.
        if (!warning().isEmpty())
        {
            // rebuildWidgets calls init again, which now takes the confirmation branch instead of
            // the main layout.
            confirming = true;
            rebuildWidgets();
            return;
        }
        confirmBuild();
    }

    /** Sets the style, then requests a build (a repair at max level). */
    private void confirmBuild()
    {
        // The style message goes first, so the server already knows the pack when the build
        // request arrives.
        new BuildingSetStyleMessage(building, style).sendToServer();
        // A hut already at max level has no next level, so this button asks for a repair of the
        // current level instead.
        new BuildRequestMessage(building,
            building.getBuildingLevel() == building.getBuildingMaxLevel()
                ? BuildRequestMessage.Mode.REPAIR : BuildRequestMessage.Mode.BUILD,
            chosenBuilder()).sendToServer();
        back();
    }

    private void repairClicked()
    {
        new BuildRequestMessage(building, BuildRequestMessage.Mode.REPAIR, chosenBuilder()).sendToServer();
        back();
    }

    private void removeClicked()
    {
        // The first click only arms the button; removeUntil below ticks covers both "never armed"
        // (-1) and "window expired".
        if (removeUntil < ticks)
        {
            // Example: a click at tick 100 arms the button until tick 160; a second click up to
            // and including tick 160 sends the removal.
            removeUntil = ticks + CONFIRM_TICKS;
            updateButtons();
            return;
        }

        new BuildRequestMessage(building, BuildRequestMessage.Mode.REMOVE, chosenBuilder()).sendToServer();
        back();
    }

    private void pickupClicked()
    {
        // Pickup closes the screen instead of going back to the hut window.
        new BuildPickUpMessage(building).sendToServer();
        onClose();
    }

    private void back()
    {
        building.openGui(false);
    }

    // Layout

    @Override
    protected void init()
    {
        // init also runs on every rebuildWidgets and resize, so an open dropdown is closed to keep
        // it from pointing at widgets that are gone.
        dropdown.close();
        // On a 480-pixel-wide screen the panel starts at (480 - 320) / 2 = 80.
        left = (width - WIDTH) / 2;
        top = (height - HEIGHT) / 2;
        try
        {
            // In confirmation mode only the two confirm buttons exist; the main widgets are left
            // out entirely.
            if (confirming)
            {
                initConfirm();
                return;
            }

            final int rowY = top + 32;
            // The dropdown starts 6 pixels after the builder label and stretches to the panel's
            // right padding.
            final int rx = left + 8 + font.width(Component.translatable("dalnotor.build.builder")) + 6;
            // The button shows the chosen row's name, and clicking it opens the list anchored to
            // the button's own bounds.
            addRenderableWidget(new DropdownButton(rx, rowY, left + WIDTH - 8 - rx, 16,
                builders.get(builder).name(), b -> openBuilders(b)));

            // Upgrades get a materials/gains tab pair; otherwise the body only shows materials.
            if (upgrade != null)
            {
                final int tabY = top + 52;
                // Two tabs share the inner width with a 4-pixel gap: (320 - 16 - 4) / 2 = 150
                // pixels each.
                final int tw = (WIDTH - 16 - 4) / 2;
                final Button materialsButton = materialsTab = addRenderableWidget(Button.builder(
                    Component.translatable("dalnotor.build.tab.materials"),
                    b -> { showGains = false; rebuildWidgets(); })
                    .bounds(left + 8, tabY, tw, TAB_HEIGHT).build());
                final MutableComponent gainsLabel = Component.translatable("dalnotor.build.tab.gains");
                // Mark the gains tab when the upgrade has blockers.
                if (upgrade.hasBlockers())
                {
                    gainsLabel.append(Component.literal(" !").withStyle(ChatFormatting.RED));
                }
                final Button gainsButton = addRenderableWidget(Button.builder(
                    gainsLabel,
                    b -> { showGains = true; rebuildWidgets(); })
                    .bounds(left + 8 + tw + 4, tabY, tw, TAB_HEIGHT).build());
                // The selected tab is made inactive, so it reads as pressed and only the other tab
                // can be clicked.
                materialsButton.active = gainsShown();
                gainsButton.active = !gainsShown();
            }
            else
            {
                // Cleared so that updateButtons does not relabel a tab left over from an earlier
                // layout.
                materialsTab = null;
            }

            // Baseline of the bottom button row, 8 pixels above the panel's lower edge.
            final int bottom = top + HEIGHT - 8 - ROW;
            addRenderableWidget(Button.builder(Component.translatable("gui.back"), b -> back())
                .bounds(left + 8, bottom, 60, ROW).build());
            // Far right: remove, or pickup in the same spot.
            int x = left + WIDTH - 8 - ACTION_WIDTH;
            // Remove and pickup get identical bounds; updateButtons shows exactly one of them.
            remove = addRenderableWidget(Button.builder(
                Component.translatable("com.minecolonies.coremod.gui.workerhuts.deconstruct"), b -> removeClicked())
                .bounds(x, bottom, ACTION_WIDTH, ROW).build());
            pickup = addRenderableWidget(Button.builder(Component.translatable("dalnotor.build.pickup"), b -> pickupClicked())
                .bounds(x, bottom, ACTION_WIDTH, ROW).build());
            // Each action button steps left by its width plus a 4-pixel gap, giving remove or
            // pickup, then build, then repair from right to left.
            x -= ACTION_WIDTH + 4;
            // Then build, then repair.
            build = addRenderableWidget(Button.builder(Component.empty(), b -> buildClicked())
                .bounds(x, bottom, ACTION_WIDTH, ROW).build());
            x -= ACTION_WIDTH + 4;
            repair = addRenderableWidget(Button.builder(Component.empty(), b -> repairClicked())
                .bounds(x, bottom, ACTION_WIDTH, ROW).build());
            // Build and repair are created with empty labels; this call gives them their text,
            // visibility and tooltips.
            updateButtons();
        }
        catch (final LinkageError | RuntimeException e)
        {
            // A failure during layout is reported and closes this screen.
            fail(e);
        }
    }

    /** Cancel and confirm buttons at the bottom of the confirmation panel. */
    private void initConfirm()
    {
        // Uses the same height and centring as renderConfirm, so the buttons land inside the drawn
        // panel.
        final int ch = confirmHeight();
        final int cx = (width - CONFIRM_WIDTH) / 2;
        // The button row sits 8 pixels above the bottom of the centred panel.
        final int bottom = (height - ch) / 2 + ch - 8 - BUTTON_HEIGHT;
        // Two buttons share the panel's inner width with an 8-pixel gap: (220 - 16 - 8) / 2 = 98
        // pixels each.
        final int bw = (CONFIRM_WIDTH - 16 - 8) / 2;
        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"),
            b -> { confirming = false; rebuildWidgets(); })
            .bounds(cx + 8, bottom, bw, BUTTON_HEIGHT).build());
        // Confirming sends the build directly through confirmBuild, skipping the warning check in
        // buildClicked.
        addRenderableWidget(Button.builder(Component.translatable(buildKey()), b -> confirmBuild())
            .bounds(cx + CONFIRM_WIDTH - 8 - bw, bottom, bw, BUTTON_HEIGHT).build());
    }

    /** The level warning, word-wrapped to the confirm panel. The same text the player sees hovering the build button. */
    private List<FormattedCharSequence> confirmLines()
    {
        // The warning string is used as a translation key and wrapped to the panel's inner width.
        return font.split(Component.translatable(warning()), CONFIRM_WIDTH - 16);
    }

    /**
     * The confirmation panel's height: title and wrapped warning, plus the padding and the button row. */
    private int confirmHeight()
    {
        final int title = font.split(Component.translatable("com.minecolonies.core.gui.build.confirm.title"),
            CONFIRM_WIDTH - 16).size();
        // 8 top padding, 10 per title line, a 6 gap, 10 per warning line, a 10 gap, the button and
        // 8 bottom padding; with 1 title line and 3 warning lines: 8+10+6+30+10+20+8 = 92.
        return 8 + title * 10 + 6 + confirmLines().size() * 10 + 10 + BUTTON_HEIGHT + 8;
    }

    /** The action button's label for first builds and upgrades. */
    private String buildKey()
    {
        // Only a never-built hut gets the plain build label; any built hut is offered an upgrade.
        return building.getBuildingLevel() == 0 ? "dalnotor.build.build" : "com.minecolonies.coremod.gui.workerhuts.upgrade";
    }

    /**
     * Refreshes labels, visibility and tooltips of the materials tab and the action buttons. */
    private void updateButtons()
    {
        if (materialsTab != null)
        {
            // The tab shows the material count only once the list is final, so a half-read or
            // missing blueprint never shows a count.
            materialsTab.setMessage(state == State.READY
                ? Component.translatable("dalnotor.build.tab.materials_count", sorted.size())
                : Component.translatable("dalnotor.build.tab.materials"));
        }

        // Before the first full layout only the tab can be updated.
        if (build == null || repair == null || remove == null || pickup == null)
        {
            return;
        }

        final boolean neverBuilt = building.getBuildingLevel() == 0;
        build.setMessage(Component.translatable(buildKey()));
        // Hidden when the hut is neither new nor upgradeable, and whenever the target blueprint is
        // missing, because there would be nothing to build from.
        build.visible = (neverBuilt || canBeUpgraded()) && state != State.MISSING;
        // The level warning also shows as the build button's tooltip.
        build.setTooltip(warning().isEmpty() ? null : net.minecraft.client.gui.components.Tooltip.create(Component.translatable(warning())));
        // A deconstructed hut gets a build label on the repair button.
        repair.setMessage(Component.translatable(building.isDeconstructed()
            ? "dalnotor.build.build" : "com.minecolonies.coremod.gui.workerhuts.repair"));
        // A never-built hut has nothing to repair, so only build is offered there.
        repair.visible = !neverBuilt && state != State.MISSING;
        repair.setTooltip(net.minecraft.client.gui.components.Tooltip.create(
            Component.translatable("dalnotor.build.repair_hint")));
        // Unbuilt, deconstructed or blueprint missing: pickup takes remove's place.
        final boolean pickupState = neverBuilt || building.isDeconstructed() || state == State.MISSING;
        // Pickup and remove swap in the same spot: a hut with nothing standing, or with no
        // blueprint to work from, is picked up rather than removed.
        pickup.visible = pickupState;
        pickup.setTooltip(net.minecraft.client.gui.components.Tooltip.create(Component.translatable("dalnotor.build.pickup_hint")));
        remove.visible = !pickupState;
        // Uses the same comparison as removeClicked, so the red confirm label shows exactly while
        // a second click would send the removal.
        final boolean armed = removeUntil >= ticks;
        remove.setMessage(armed
            ? Component.translatable("dalnotor.hut.wo.confirm").withStyle(ChatFormatting.RED)
            : Component.translatable("com.minecolonies.coremod.gui.workerhuts.deconstruct"));
        remove.setTooltip(net.minecraft.client.gui.components.Tooltip.create(Component.translatable(armed
            ? "dalnotor.build.remove_confirm" : "dalnotor.build.remove_hint")));
    }

    private void openBuilders(final Button anchor)
    {
        final List<Dropdown.Entry> entries = new ArrayList<>();
        for (final Builder b : builders)
        {
            entries.add(new Dropdown.Entry(b.name()));
        }
        // Opens below the anchor with the current row marked; picking a row stores its index and
        // rebuilds, so the button shows the new name, and the screen height is passed to the
        // dropdown.
        dropdown.open(anchor.getX(), anchor.getY(), anchor.getWidth(), anchor.getHeight(), entries, builder,
            i -> { builder = i; rebuildWidgets(); }, height);
    }

    @Override
    public void tick()
    {
        // Counts the ticks this screen has been open; the remove-confirmation window is measured
        // on it.
        ticks++;
        // One tick after the window ends the button is disarmed and its label refreshed; with
        // removeUntil 160 this happens at tick 161.
        if (removeUntil >= 0 && removeUntil + 1 == ticks)
        {
            removeUntil = -1;
            updateButtons();
        }
        // Nothing loaded yet: read the blueprint again once the countdown runs out.
        if (previewResources == null && resources.isEmpty() && retry > 0 && --retry == 0)
        {
            try
            {
                // loadResources sets retry back to 20, so while no resource has been recorded this
                // repeats every 20 ticks.
                loadResources();
            }
            catch (final LinkageError | RuntimeException e)
            {
                fail(e);
            }
        }
        // Applies what the blueprint callback flagged, once per tick at most.
        if (buttonsDirty)
        {
            buttonsDirty = false;
            updateButtons();
        }
    }

    // Rendering

    @Override
    public void renderBackground(final GuiGraphics g, final int mouseX, final int mouseY, final float partialTicks)
    {
        // The dimmed world backdrop, then the main panel, so widgets and text drawn later sit on
        // top.
        renderTransparentBackground(g);
        Gui.panel(g, left, top, WIDTH, HEIGHT);
    }

    @Override
    public void render(final GuiGraphics g, final int realMouseX, final int realMouseY, final float partialTicks)
    {
        // The confirmation replaces the normal pass entirely, with its own backdrop and widgets.
        if (confirming)
        {
            renderConfirm(g, realMouseX, realMouseY, partialTicks);
            return;
        }

        // While the dropdown is open, widgets and rows underneath get an off-screen cursor, so
        // they neither highlight nor set tooltips; only the dropdown gets the real position.
        final int mouseX = dropdown.isOpen() ? -1000 : realMouseX;
        final int mouseY = dropdown.isOpen() ? -1000 : realMouseY;
        super.render(g, mouseX, mouseY, partialTicks);
        // Reset each frame, so only what is hovered in this frame is shown.
        tooltip.clear();
        try
        {
            renderHeader(g, mouseX, mouseY);
            renderResources(g, mouseX, mouseY);
            // Drawn after the body so the open list covers the rows beneath it.
            dropdown.render(g, font, realMouseX, realMouseY);
        }
        catch (final LinkageError | RuntimeException e)
        {
            fail(e);
            return;
        }
        // Drawn last, above both the body and the dropdown.
        tooltip.render(g, font, mouseX, mouseY);
    }

    /** The level line: unbuilt, upgrade, max, or held back by the parent hut. */
    private Component levelLine()
    {
        // The branches are checked in order, so an upgradable hut never shows the max or parent
        // text.
        final int level = building.getBuildingLevel();
        if (level == 0)
        {
            return Component.translatable("dalnotor.build.level.unbuilt");
        }
        if (canBeUpgraded())
        {
            return Component.translatable("dalnotor.build.level.upgrade", level, level + 1);
        }
        if (level >= building.getBuildingMaxLevel())
        {
            return Component.translatable("dalnotor.build.level.max", level);
        }
        // Not maxed but not upgradeable: name the parent hut level needed.
        final IBuildingView parent = parent();
        // Example: a hut at level 2 whose parent is also at 2 names the parent and level 3 as
        // needed.
        return parent == null
            ? Component.translatable("dalnotor.hut.level", level, building.getBuildingMaxLevel())
            : Component.translatable("dalnotor.build.level.parent", level,
            Component.translatable(parent.getBuildingDisplayName()), parent.getBuildingLevel() + 1);
    }

    private void renderHeader(final GuiGraphics g, final int mouseX, final int mouseY)
    {
        // The hut icon sits in the top-left corner, with the name and level lines to its right
        // from x offset 30.
        g.renderItem(HutScreen.hutIcon(building), left + 8, top + 8);
        final Component name = Component.translatable(building.getBuildingDisplayName());
        g.drawString(font, Gui.fit(font, name, WIDTH - 40), left + 30, top + 7, 0xFF404040, false);
        // A null or empty pack name shows as "-".
        final Component text = Component.translatable("dalnotor.build.style",
            style == null || style.isEmpty() ? "-" : style);
        // Pack label, with a hint on hover.
        final int styleWidth = Math.min(font.width(text), 130);
        // The pack label is right-aligned against the panel edge and capped at 130 pixels.
        final int sx = left + WIDTH - 8 - styleWidth;
        g.drawString(font, Gui.fit(font, text, styleWidth), sx, top + 18, 0xFF555555, false);
        if (Gui.inside(mouseX, mouseY, sx - 1, top + 16, styleWidth + 2, 12))
        {
            tooltip.set(List.of(text,
                Component.translatable("dalnotor.build.style_hint").withStyle(ChatFormatting.GRAY)));
        }
        final Component level = levelLine();
        // Clipped so it stops before the pack label.
        final int levelWidth = sx - 8 - (left + 30);
        // With a full 130-pixel pack label, sx is left + 182 and the level line gets 182 - 8 - 30
        // = 144 pixels.
        g.drawString(font, Gui.fit(font, level, levelWidth), left + 30, top + 18, 0xFF555555, false);
        // The full level text is offered as a tooltip only when fitting had to cut it.
        if (Gui.isCut(font, level, levelWidth) && Gui.inside(mouseX, mouseY, left + 30, top + 17, levelWidth, 10))
        {
            tooltip.set(level);
        }
        g.drawString(font, Component.translatable("dalnotor.build.builder"), left + 8, top + 36, 0xFF404040, false);
    }

    private void renderResources(final GuiGraphics g, final int mouseX, final int mouseY)
    {
        // Sum of every amount, shown in the summary next to the number of distinct rows.
        int total = 0;
        for (final ItemStorage s : sorted)
        {
            total += s.getAmount();
        }
        // Counts appear only once READY; before that the summary names just the target level.
        final Component summary = state == State.READY
            ? Component.translatable("dalnotor.build.materials", targetLevel(), sorted.size(), total)
            : Component.translatable("dalnotor.build.materials_title", targetLevel());

        // Without tabs the summary is drawn as a heading; with tabs it is the materials tab's tooltip.
        if (upgrade == null)
        {
            g.drawString(font, Gui.fit(font, summary, WIDTH - 16), left + 8, top + 56, 0xFF404040, false);
        }
        else if (!gainsShown() && Gui.inside(mouseX, mouseY, left + 8, top + 52, (WIDTH - 16 - 4) / 2, TAB_HEIGHT))
        {
            tooltip.set(summary);
        }
        if (gainsShown())
        {
            renderGains(g, mouseX, mouseY);
            return;
        }

        // With tabs, the list starts 4 pixels below them; without them, it starts below the
        // summary heading.
        final int listTop = upgrade == null ? top + 68 : top + 52 + TAB_HEIGHT + 4;
        // The list ends 6 pixels above the bottom button row.
        final int listBottom = top + HEIGHT - 8 - ROW - 6;
        // Two columns of materials.
        final int rows = (sorted.size() + 1) / 2;
        // Example: 5 materials give (5 + 1) / 2 = 3 rows of 20 pixels, so 60 pixels of content to
        // scroll.
        list.set(left + 8, listTop, WIDTH - 16, listBottom - listTop, rows * ROW, ROW);
        list.begin(g);

        // The empty message depends on state: still loading, nothing needed, or no blueprint
        // found.
        if (sorted.isEmpty())
        {
            final String key = switch (state)
            {
                case LOADING -> "dalnotor.build.loading";
                case READY -> "dalnotor.build.nothing";
                case MISSING -> "dalnotor.build.missing";
            };
            int y = list.visibleTop() + 6;
            for (final FormattedCharSequence line : font.split(Component.translatable(key), list.listWidth() - 8))
            {
                g.drawString(font, line, list.listX() + 4, y, 0xFFAAAAAA, true);
                y += 10;
            }
        }

        // Item i goes in row i / 2 and column i % 2; item 3 lands in row 1, right column.
        final int half = list.listWidth() / 2;
        for (int i = 0; i < sorted.size(); i++)
        {
            final int y = list.listY() + (i / 2) * ROW;
            // Rows entirely outside the visible band are skipped, both for speed and so clipped
            // rows never register a hover.
            if (y + ROW < list.visibleTop() || y > list.visibleBottom())
            {
                continue;
            }
            final int x = list.listX() + (i % 2) * half;
            final ItemStorage storage = sorted.get(i);
            // A row counts as hovered only when the cursor is over the list's row area as well as
            // inside the cell.
            final boolean hovered = list.overRows(mouseX, mouseY) && Gui.inside(mouseX, mouseY, x, y, half, ROW);
            if (hovered)
            {
                g.fill(x, y, x + half, y + ROW, 0x28FFFFFF);
            }
            // A copy with a count of 1 is used for the icon, the name and the tooltip item; the
            // real amount is drawn as text.
            final ItemStack displayed = storage.getItemStack().copyWithCount(1);
            g.renderItem(displayed, x + 3, y + 2);
            final String amount = Integer.toString(storage.getAmount());
            // The amount is right-aligned 5 pixels from the column edge.
            final int amountX = x + half - 5 - font.width(amount);
            g.drawString(font, amount, amountX, y + 6, 0xFFFFFFFF, true);
            // The name starts after the 23-pixel icon gap and is cut to end 5 pixels before the
            // amount.
            g.drawString(font, Gui.fit(font, displayed.getHoverName(), amountX - x - 28), x + 23, y + 6, 0xFFFFFFFF, true);
            if (hovered)
            {
                tooltip.set(displayed, List.of(Component.translatable("dalnotor.build.needed", storage.getAmount())
                    .withStyle(ChatFormatting.GRAY)));
            }
        }
        list.end(g);
    }

    /** The upgrade's gains, one line per row. */
    private void renderGains(final GuiGraphics g, final int mouseX, final int mouseY)
    {
        // Only reached when gainsShown holds, which needs upgrade to be non-null.
        final List<UpgradeInfo.Line> lines = upgrade.lines();
        final int listTop = top + 52 + TAB_HEIGHT + 4;
        final int listBottom = top + HEIGHT - 8 - ROW - 6;
        list.set(left + 8, listTop, WIDTH - 16, listBottom - listTop, lines.size() * ROW, ROW);
        list.begin(g);
        for (int i = 0; i < lines.size(); i++)
        {
            final int y = list.listY() + i * ROW;
            if (y + ROW < list.visibleTop() || y > list.visibleBottom())
            {
                continue;
            }
            final UpgradeInfo.Line line = lines.get(i);
            final boolean hovered = list.hover(g, mouseX, mouseY, y, ROW);
            // Text starts 4 pixels in, or 23 when a non-empty icon takes the left slot.
            int inset = 4;
            if (line.icon() != null && !line.icon().isEmpty())
            {
                g.renderItem(line.icon(), list.listX() + 3, y + 2);
                inset = 23;
            }
            // Room for the text runs from the inset to 4 pixels before the list's right edge.
            final int room = list.listX() + list.listWidth() - 4 - (list.listX() + inset);
            g.drawString(font, Gui.fit(font, line.text(), room), list.listX() + inset, y + 6, line.colour(), true);
            // A hovered line shows a tooltip only when its text was cut or it carries extra lines;
            // the tooltip starts with the full text.
            if (hovered && (Gui.isCut(font, line.text(), room) || !line.tooltip().isEmpty()))
            {
                final List<Component> tip = new ArrayList<>();
                tip.add(line.text());
                tip.addAll(line.tooltip());
                tooltip.set(tip);
            }
        }
        list.end(g);
    }

    /** The build warning confirmation, over the dimmed main panel. */
    private void renderConfirm(final GuiGraphics g, final int mouseX, final int mouseY, final float partialTicks)
    {
        // Dim the main panel behind the confirmation.
        renderTransparentBackground(g);
        // The main panel is drawn and then covered with a half-transparent black fill, so it shows
        // dimmed behind the confirmation.
        Gui.panel(g, left, top, WIDTH, HEIGHT);
        g.fill(left, top, left + WIDTH, top + HEIGHT, 0x80000000);

        // Same height and centring as initConfirm, so the drawn panel frames the buttons placed
        // there.
        final int ch = confirmHeight();
        final int cx = (width - CONFIRM_WIDTH) / 2;
        final int cy = (height - ch) / 2;
        Gui.panel(g, cx, cy, CONFIRM_WIDTH, ch);

        int y = cy + 8;
        for (final FormattedCharSequence line : font.split(
            Component.translatable("com.minecolonies.core.gui.build.confirm.title"), CONFIRM_WIDTH - 16))
        {
            g.drawString(font, line, cx + 8, y, 0xFF404040, false);
            y += 10;
        }
        // A 6-pixel gap between the title and the warning, matching confirmHeight.
        y += 6;

        for (final FormattedCharSequence line : confirmLines())
        {
            g.drawString(font, line, cx + 8, y, 0xFF555555, false);
            y += 10;
        }

        // Widgets are drawn directly here, after both panels, so the confirm buttons appear on
        // top.
        for (final Renderable widget : renderables)
        {
            widget.render(g, mouseX, mouseY, partialTicks);
        }
    }

    // Input: the dropdown and the scroll area get first pick.

    @Override
    public boolean mouseClicked(final double mouseX, final double mouseY, final int button)
    {
        try
        {
            // An open dropdown takes the click first, so buttons underneath it never fire.
            if (dropdown.mouseClicked(mouseX, mouseY, button))
            {
                return true;
            }
            // The list gets the click next, for its scrollbar, and then the normal widgets.
            return list.mouseClicked(mouseX, mouseY) || super.mouseClicked(mouseX, mouseY, button);
        }
        catch (final LinkageError | RuntimeException e)
        {
            // The click is consumed after a failure so that nothing else reacts to it.
            fail(e);
            return true;
        }
    }

    @Override
    public boolean mouseDragged(final double mouseX, final double mouseY, final int button, final double dx, final double dy)
    {
        // A drag the list is handling is not passed on to the widgets.
        return list.mouseDragged(mouseY) || super.mouseDragged(mouseX, mouseY, button, dx, dy);
    }

    @Override
    public boolean mouseReleased(final double mouseX, final double mouseY, final int button)
    {
        // The list is always told about the release, so a scrollbar drag ends even when the
        // release happens elsewhere.
        list.mouseReleased();
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(final double mouseX, final double mouseY, final double scrollX, final double scrollY)
    {
        // Scrolling goes to the open dropdown first, then to the list, then to the normal
        // handling.
        return dropdown.mouseScrolled(mouseX, mouseY, scrollY) || list.mouseScrolled(mouseX, mouseY, scrollY)
            || super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(final int key, final int scanCode, final int modifiers)
    {
        // Escape leaves the confirmation rather than the screen.
        if (confirming && key == 256)
        {
            confirming = false;
            rebuildWidgets();
            return true;
        }
        // The dropdown can take keys while open; otherwise normal handling applies, including
        // Escape closing the screen.
        return dropdown.keyPressed(key) || super.keyPressed(key, scanCode, modifiers);
    }

    @Override
    public boolean isPauseScreen()
    {
        // Keeps a single-player game running while this window is open.
        return false;
    }

    private void fail(final Throwable e)
    {
        HutScreens.report(e);
        // Closes only when this window is the current screen, so a failure never closes some other
        // screen that has replaced it.
        if (minecraft != null && minecraft.screen == this)
        {
            onClose();
        }
    }

    /**
     * MISSING hides build and repair and puts pickup in place of remove.
     */
    private enum State
    {LOADING, READY, MISSING}

    /**
     * A builder: the label, and where the request is sent (BlockPos.ZERO means any builder).
     */
    private record Builder(Component name, BlockPos pos)
    {
    }

    /** Resources to show instead of reading the blueprint. */
    @Nullable
    static List<ItemStorage> previewResources;
}
