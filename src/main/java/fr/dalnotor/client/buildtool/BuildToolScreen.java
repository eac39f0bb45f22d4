/*
 * Lets the player pick a colony template from the selected structure pack and position it before
 * placing. Constructing the screen starts loading the pack's top-level sections. poll(), run every
 * tick, collects finished catalog or blueprint futures, groups the blueprint files into buildings
 * with variants and levels, and rebuilds the widgets. Picking a building writes it into the shared
 * preview entry, which the arrow buttons and Structurize key bindings then move, rotate and
 * mirror. confirm() either returns the blueprint to a calling window or sends a placement message
 * to the server. Navigation state and loaded futures are static and keyed by pack name, so
 * reopening the screen restores the last folder, building and variant.
 */
package fr.dalnotor.client.buildtool;

import com.ldtteam.structurize.Structurize;
import com.ldtteam.structurize.api.Utils;
import com.ldtteam.structurize.blocks.interfaces.ILeveledBlueprintAnchorBlock;
import com.ldtteam.structurize.blocks.interfaces.INamedBlueprintAnchorBlock;
import com.ldtteam.structurize.blocks.interfaces.IRequirementsBlueprintAnchorBlock;
import com.ldtteam.structurize.blueprints.v1.Blueprint;
import com.ldtteam.structurize.blueprints.v1.BlueprintTagUtils;
import com.ldtteam.structurize.client.BlueprintHandler;
import com.ldtteam.structurize.client.ModKeyMappings;
import com.ldtteam.structurize.client.gui.WindowExtendedBuildTool;
import com.ldtteam.structurize.config.ClientConfiguration;
import com.ldtteam.structurize.network.messages.BuildToolPlacementMessage;
import com.ldtteam.structurize.network.messages.SyncPreviewCacheToServer;
import com.ldtteam.structurize.storage.ISurvivalBlueprintHandler;
import com.ldtteam.structurize.storage.StructurePackMeta;
import com.ldtteam.structurize.storage.StructurePacks;
import com.ldtteam.structurize.storage.SurvivalBlueprintHandlers;
import com.ldtteam.structurize.storage.rendering.RenderingCache;
import com.ldtteam.structurize.storage.rendering.types.BlueprintPreviewData;
import com.minecolonies.api.blocks.AbstractBlockHut;
import com.mojang.blaze3d.platform.InputConstants;

import fr.dalnotor.MineColoniesVanillaTweaks;
import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.IconButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.ModConfigSpec.ConfigValue;
import net.neoforged.neoforge.common.ModConfigSpec.ValueSpec;
import net.neoforged.neoforge.common.util.Lazy;

import org.jetbrains.annotations.Nullable;

/**
 * The vanilla Build Tool: choose a colony template from the structure pack catalog, then fine-tune
 * its position, rotation and mirror before placing. It is a plain {@link Screen}. It drives the
 * catalog ({@link StructurePacks}) and the selected template's preview ({@link RenderingCache})
 * itself; once confirmed it sends the placement with the chosen handler to the server.
 */
public final class BuildToolScreen extends Screen
{
    /** The preview-cache id of the template being placed. */
    private static final String PREVIEW = "blueprint";
    /**
     * Height in pixels of one row: grid cells, side-column buttons, the arrow buttons and the
     * manipulator's wide buttons all use it.
     */
    private static final int ROW = 20;

    /**
     * The grid shows two rows of three columns, so at most six entries at a time; gridScroll
     * counts whole rows of three.
     */
    private static final int GRID_ROWS = 2;
    /** The size of a section tab. */
    private static final int TAB = 22;

    /**
     * Size of the right-hand panel that holds the arrows, place, cancel, settings and contents
     * buttons; the height also drives manipulatorY().
     */
    private static final int MANIPULATOR_WIDTH = 84;
    private static final int MANIPULATOR_HEIGHT = 182;
    /**
     * Width of the left-hand column that lists variants or levels above the bottom panel.
     */
    private static final int SIDE_WIDTH = 112;
    /**
     * The manipulation tip is hidden once tick() has counted this many ticks, which is ten seconds
     * at the client's 20 ticks per second.
     */
    private static final int TIP_TICKS = 200;

    /** Loaded data is kept per pack, so it survives reopening the screen unless the pack changed. */
    private static String statePack = "";
    /**
     * Current catalog path, such as "decorations/paths"; an empty string means the root, where
     * only the section tabs are shown.
     */
    private static String statePath = "";
    /**
     * First component of statePath; a section tab is disabled when it equals both this and
     * statePath.
     */
    private static String stateTab = "";
    /**
     * Key of the opened building in groups, restored by poll() after reopening; empty when no
     * building is open.
     */
    private static String stateGroup = "";
    /**
     * Name of the opened variant inside stateGroup; levels() reads the side-column files from it.
     */
    private static String stateAlt = "";
    /**
     * One future per catalog path, created once by load() through computeIfAbsent, so revisiting a
     * folder reuses the same listing; cleared only when the selected pack changes.
     */
    private static final Map<String, CompletableFuture<List<StructurePacks.Category>>> CATEGORIES = new HashMap<>();
    /**
     * Blueprint listings of terminal paths, cached the same way as CATEGORIES.
     */
    private static final Map<String, CompletableFuture<List<Blueprint>>> BLUEPRINTS = new HashMap<>();
    /**
     * Whether a path holds blueprint files directly. Filled from category listings, and forced to
     * true for a category whose listing came back empty; a missing entry counts as not terminal.
     */
    private static final Map<String, Boolean> TERMINAL = new HashMap<>();

    /**
     * Chooses how the template is lowered to the ground in adjustToGroundOffset(); it is also
     * handed on to the window opened by switchPack().
     */
    private final int groundstyle;
    /**
     * When null every blueprint is placeable; otherwise a blueprint the predicate rejects is shown
     * in red and cannot be placed.
     */
    private final @Nullable Predicate<Blueprint> available;
    private final HolderLookup.Provider provider;

    /**
     * Ticks counted since this instance was created, compared with TIP_TICKS.
     */
    private int ticks;
    private boolean showTip;
    /**
     * When set, confirm() passes the previewed blueprint to this callback together with
     * selectionWindow instead of placing it.
     */
    private @Nullable BiConsumer<WindowExtendedBuildTool, Blueprint> selection;
    private @Nullable WindowExtendedBuildTool selectionWindow;

    /**
     * Switches the screen to single-pick mode, returning the chosen blueprint to the calling
     * window instead of opening a placement dialog.
     */
    BuildToolScreen selecting(BiConsumer<WindowExtendedBuildTool, Blueprint> callback, WindowExtendedBuildTool caller)
    {
        // Returns this so it can be chained straight after the constructor.
        this.selection = callback;
        this.selectionWindow = caller;
        return this;
    }

    /* The catalog being walked. {@code folders} are the current directory's sub-folders,
     * {@code groups} the visible, grouped blueprints of the current terminal. */
    private List<StructurePacks.Category> tabs = List.of();
    /**
     * Non-null while the top-level sections are loading; poll() turns the result into tabs and
     * clears it, and the loading text is shown as long as it is set.
     */
    private @Nullable CompletableFuture<List<StructurePacks.Category>> tabsLoading;

    private List<StructurePacks.Category> folders = List.of();
    /** Buildings grouped by display name, each with its file variants. */
    private Map<String, Map<String, List<Blueprint>>> groups = Map.of();
    /**
     * Becomes true once the folders or groups of statePath are filled; poll() does nothing more
     * for that path after that.
     */
    private boolean loaded;

    /**
     * Which list the left column shows: none, the variants of the open building, or the levels of
     * one variant.
     */
    private enum Side { NONE, ALTERNATIVES, LEVELS }
    private Side side = Side.NONE;

    /**
     * Selects which widgets init() builds; PLACEMENT and SETTINGS replace the whole main layout
     * with a centred dialog.
     */
    private enum Modal { NONE, PLACEMENT, SETTINGS }
    private Modal modal = Modal.NONE;
    /**
     * The choices filled in by confirm() for the PLACEMENT dialog; initPlacement() and render()
     * both size the dialog from this list.
     */
    private List<Placement> placements = List.of();
    /**
     * Index of the first visible grid row; load() resets it to 0 whenever a new path is loaded.
     */
    private int gridScroll;

    /**
     * showTip starts the manipulation hint overlay, which tick() turns off after TIP_TICKS.
     */
    BuildToolScreen(final int groundstyle, final @Nullable Predicate<Blueprint> available, final HolderLookup.Provider provider, final boolean showTip)
    {
        super(Component.translatable("item.structurize.sceptergold"));
        this.groundstyle = groundstyle;
        this.available = available;
        this.provider = provider;
        this.showTip = showTip;

        // With no selected pack the name is empty, no sections are requested and the screen stays
        // empty.
        final StructurePackMeta pack = StructurePacks.getSelectedPack();
        final String name = pack == null ? "" : pack.getName();
        // A different pack makes every remembered path and cached future meaningless, so all
        // static state is reset before anything is loaded.
        if (!name.equals(statePack))
        {
            statePack = name;
            statePath = "";
            stateTab = "";
            stateGroup = "";
            stateAlt = "";
            CATEGORIES.clear();
            BLUEPRINTS.clear();
            TERMINAL.clear();
        }

        // The section list is requested on every opening rather than kept in CATEGORIES, and
        // poll() records each section's terminal flag from it.
        tabsLoading = name.isEmpty() ? null : StructurePacks.getCategoriesFuture(name, "");
        // Resumes the remembered folder; once its listing arrives, poll() also reopens stateGroup
        // and stateAlt.
        if (!statePath.isEmpty())
        {
            load(statePath);
        }
    }

    /**
     * Every caller goes through the same cache id, so the template shown in the world and the one
     * placed are always one entry; after cancel() removes it, the next call creates a fresh one.
     */
    private static BlueprintPreviewData preview()
    {
        return RenderingCache.getOrCreateBlueprintPreviewData(PREVIEW);
    }

    /* ---------------- terminology -------------------------------------------------------------
     *
     *   section   tab row of the catalog (the first path component)
     *   folder    anything still being navigated inward (has sub-folders)
     *   group     one visible building
     *   levels    the files of one building that differ only by their level (leveled anchors)
     *   variants  differently-named buildings sharing a group
     */

    private void load(final String path)
    {
        // Clears what was shown for the previous path; poll() fills folders or groups again once
        // the future for the new path is done.
        loaded = false;
        folders = List.of();
        groups = Map.of();
        gridScroll = 0;

        // A path known to be terminal needs its blueprint files, any other path needs its
        // sub-folders; computeIfAbsent reuses a future already started on an earlier visit.
        if (Boolean.TRUE.equals(TERMINAL.get(path)))
        {
            BLUEPRINTS.computeIfAbsent(path, p -> StructurePacks.getBlueprintsFuture(statePack, p, provider));
        }
        else
        {
            CATEGORIES.computeIfAbsent(path, p -> StructurePacks.getCategoriesFuture(statePack, p));
        }
    }

    /** Moves to {@code path}, clearing the selected building. */
    private void open(final String path)
    {
        // Choosing a new folder always forgets the open building and closes the side column.
        statePath = path;
        stateGroup = "";
        stateAlt = "";
        side = Side.NONE;

        final int slash = path.indexOf('/');
        // For example "decorations/paths" gives the section "decorations", "walls" gives "walls",
        // and the root gives an empty section.
        stateTab = path.isEmpty() ? "" : slash < 0 ? path : path.substring(0, slash);

        // The root has nothing to load: entries() returns an empty list for it, and renderTexts()
        // shows the pick-a-category prompt.
        if (!path.isEmpty())
        {
            load(path);
        }
        else
        {
            loaded = false;
            folders = List.of();
            groups = Map.of();
        }
        // Rebuilding at once shows the new tab state and an empty grid while the listing loads.
        rebuildWidgets();
    }

    /**
     * "a/b/c" gives "a/b", and a single component such as "walls" gives "", which takes the back
     * button to the root.
     */
    private static String parent(final String path)
    {
        final int slash = path.lastIndexOf('/');
        return slash < 0 ? "" : path.substring(0, slash);
    }

    /**
     * Called from tick(); each call finishes at most the section list plus one step for statePath,
     * so an empty category takes a second tick to switch to its blueprint files.
     */
    private void poll()
    {
        // Storing each section's terminal flag lets open() pick the right kind of request when a
        // tab is clicked.
        if (tabsLoading != null && tabsLoading.isDone())
        {
            tabs = tabsLoading.getNow(List.of());
            for (final StructurePacks.Category category : tabs)
            {
                TERMINAL.put(category.subPath, category.isTerminal);
            }
            tabsLoading = null;
            rebuildWidgets();
        }

        // Nothing to wait for once the current path is shown or when the player is at the root.
        if (loaded || statePath.isEmpty())
        {
            return;
        }

        final CompletableFuture<List<StructurePacks.Category>> categories = CATEGORIES.get(statePath);
        // This branch is taken only for paths not yet known to be terminal; a path marked terminal
        // below falls through to the blueprint branch on later ticks.
        if (categories != null && !Boolean.TRUE.equals(TERMINAL.get(statePath)))
        {
            if (!categories.isDone())
            {
                return;
            }
            final List<StructurePacks.Category> list = categories.getNow(List.of());
            if (list.isEmpty())
            {
                /* A category without sub-directories holds its blueprints directly, so switch to
                 * reading the terminal files. */
                TERMINAL.put(statePath, true);
                // load() now sees the terminal flag and requests the blueprint files; loaded stays
                // false so the blueprint branch runs on the next tick.
                load(statePath);
            }
            else
            {
                for (final StructurePacks.Category category : list)
                {
                    TERMINAL.put(category.subPath, category.isTerminal);
                }
                // A non-empty listing is shown as folders only; groups stay empty for folder
                // levels.
                folders = list;
                loaded = true;
                rebuildWidgets();
            }
            return;
        }

        // Waits silently until the blueprint listing completes.
        final CompletableFuture<List<Blueprint>> blueprints = BLUEPRINTS.get(statePath);
        if (blueprints != null && blueprints.isDone())
        {
            groups = group(blueprints.getNow(List.of()));
            loaded = true;
            // Reopens the remembered building with reopening set, so the current preview is kept
            // instead of being replaced by the first file; a remembered key no longer present in
            // groups is ignored.
            if (!stateGroup.isEmpty() && groups.containsKey(stateGroup))
            {
                showGroup(stateGroup, true);
                if (!stateAlt.isEmpty())
                {
                    showAlternative(stateAlt, true);
                }
            }
            rebuildWidgets();
        }
    }

    /**
     * Groups the files of a category into buildings: files sharing a name (with the level number
     * removed for leveled anchors) form one entry, and entries whose anchor is a named block share
     * a group. Invisible blueprints are only listed in creative.
     */
    private Map<String, Map<String, List<Blueprint>>> group(final List<Blueprint> blueprints)
    {
        // With no client or player the view counts as survival, so invisible blueprints are left
        // out.
        final boolean creative = minecraft != null && minecraft.player != null && minecraft.player.isCreative();
        final Map<String, List<Blueprint>> byName = new LinkedHashMap<>();
        for (final Blueprint blueprint : blueprints)
        {
            if (!creative && BlueprintTagUtils.isInvisible(blueprint))
            {
                continue;
            }
            // The block at the primary offset is the anchor; its type decides whether level
            // numbers are stripped from the file name.
            final BlockState anchor = blueprint.getBlockState(blueprint.getPrimaryBlockOffset());
            final String name;
            // The level read from the anchor's tile data is removed from the file name, so
            // "townhall3" at level 3 becomes "townhall" and lands with the other levels. Every
            // occurrence of the digits is removed, so "hall11" at level 1 also gives "hall".
            if (anchor.getBlock() instanceof final ILeveledBlueprintAnchorBlock leveled)
            {
                final int level = leveled.getLevel(blueprint.getTileEntityData(preview().getPos(),
                    blueprint.getPrimaryBlockOffset()));
                final String rawName = customName(blueprint,
                    blueprint.getFileName().replace(Integer.toString(level), ""));
                // If stripping leaves nothing (a file named just "3" at level 3), the full file
                // name is used instead.
                name = rawName.isEmpty() ? customName(blueprint, blueprint.getFileName()) : rawName;
            }
            else
            {
                name = customName(blueprint, blueprint.getFileName());
            }
            // The LinkedHashMap keeps the listing's order, so a name's files stay in listing order
            // and the level buttons follow it.
            byName.computeIfAbsent(name, k -> new ArrayList<>()).add(blueprint);
        }

        // Second pass: every map and list put here holds at least one element, which first()
        // relies on.
        final Map<String, Map<String, List<Blueprint>>> result = new LinkedHashMap<>();
        for (final Map.Entry<String, List<Blueprint>> entry : byName.entrySet())
        {
            final Blueprint first = entry.getValue().get(0);
            final BlockState anchor = first.getBlockState(first.getPrimaryBlockOffset());
            // Entries whose anchor is a named block are keyed by that block's description id, so
            // differently named files with the same anchor become variants of one group; any other
            // entry is a group of its own.
            final String key = anchor.getBlock() instanceof INamedBlueprintAnchorBlock ? anchor.getBlock().getDescriptionId() : entry.getKey();
            result.computeIfAbsent(key, k -> new LinkedHashMap<>()).put(entry.getKey(), entry.getValue());
        }
        return result;
    }

    /** The file's {@code name=} tag, or the fallback when it has none. */
    private static String customName(final Blueprint blueprint, final String fallback)
    {
        // Only tags stored at BlockPos.ZERO are searched, and the first "name=" tag wins.
        final Optional<String> tag = BlueprintTagUtils.getBlueprintTags(blueprint)
            .getOrDefault(BlockPos.ZERO, List.of())
            .stream()
            .filter(t -> t.startsWith("name="))
            .findFirst();
        // substring(5) drops the five characters of "name=", so "name=Bakery" yields "Bakery".
        return tag.map(s -> s.substring(5)).orElse(fallback);
    }

    /** Any file of a level group, used for its name and icon. */
    private static Blueprint first(final Map<String, List<Blueprint>> group)
    {
        // Takes the first file of the first variant.
        return group.values().iterator().next().get(0);
    }

    /** The displayable name of a group, derived from its anchor. */
    private Component groupName(final String key)
    {
        // Named anchors supply their own translated name; otherwise the name= tag or file name of
        // the group's first file is shown as literal text.
        final Blueprint blueprint = first(groups.get(key));
        final BlockState anchor = blueprint.getBlockState(blueprint.getPrimaryBlockOffset());
        if (anchor.getBlock() instanceof final INamedBlueprintAnchorBlock named)
        {
            return named.getBlueprintDisplayName();
        }
        return Component.literal(customName(blueprint, blueprint.getFileName()));
    }

    /** Whether the availability filter rejects the blueprint. */
    private boolean locked(final Blueprint blueprint)
    {
        // A null filter locks nothing.
        return available != null && !available.test(blueprint);
    }

    /** Whether the previewed blueprint is one of a group's files. */
    private boolean selected(final Map<String, List<Blueprint>> group)
    {
        // Compares the preview blueprint with every file of every variant using contains, so the
        // building of the current preview is highlighted in the grid.
        final Blueprint current = preview().getBlueprint();
        if (current == null)
        {
            return false;
        }
        for (final List<Blueprint> list : group.values())
        {
            if (list.contains(current))
            {
                return true;
            }
        }
        return false;
    }

    /* ---------------- manipulation ----------------------------------------------------------- */

    /**
     * Opens a building: a single file is selected directly, several variants are offered in the
     * side column, same-named files are raised and lowered as levels.
     */
    private void showGroup(final String key, final boolean reopening)
    {
        // An unknown key, for example from an outdated stateGroup, changes nothing.
        final Map<String, List<Blueprint>> group = groups.get(key);
        if (group == null)
        {
            return;
        }
        stateGroup = key;
        stateAlt = "";

        // One variant with a single file needs no side column: the file is previewed directly,
        // except when reopening, where the existing preview is kept.
        if (group.size() == 1 && first(group) != null && group.values().iterator().next().size() == 1)
        {
            side = Side.NONE;
            if (!reopening)
            {
                setBlueprint(first(group));
            }
            return;
        }
        // Several variants open the variant list; nothing is previewed until one of them is
        // picked.
        if (group.size() > 1)
        {
            side = Side.ALTERNATIVES;
            return;
        }

        // One variant with several files: that variant is remembered in stateAlt so levels() finds
        // it, and its first file is previewed unless a reopened preview already exists.
        stateAlt = group.keySet().iterator().next();
        side = Side.LEVELS;
        if (!reopening || preview().getBlueprint() == null)
        {
            setBlueprint(first(group));
        }
    }

    /**
     * Called from the variant buttons and from poll() when restoring stateAlt; an unknown or empty
     * variant is ignored.
     */
    private void showAlternative(final String alt, final boolean reopening)
    {
        final Map<String, List<Blueprint>> group = groups.get(stateGroup);
        final List<Blueprint> list = group == null ? null : group.get(alt);
        if (list == null || list.isEmpty())
        {
            return;
        }

        stateAlt = alt;
        // A single-file variant is always re-previewed, even when reopening, because it has no
        // level list from which to pick it again.
        if (!reopening || preview().getBlueprint() == null || list.size() == 1)
        {
            setBlueprint(list.get(0));
        }
        // Variants with several files switch the column to their levels; single-file variants
        // leave the variant list showing.
        side = list.size() > 1 ? Side.LEVELS : Side.ALTERNATIVES;
    }

    /**
     * The files of the open variant, or an empty list when no building or variant matches.
     */
    private List<Blueprint> levels()
    {
        final Map<String, List<Blueprint>> group = groups.get(stateGroup);
        final List<Blueprint> list = group == null ? null : group.get(stateAlt);
        return list == null ? List.of() : list;
    }

    /**
     * The ground offset is applied after the blueprint is set because it reads the blueprint back
     * from the preview; the rebuild refreshes the enabled state of the place, arrow and level
     * buttons.
     */
    private void setBlueprint(final Blueprint blueprint)
    {
        preview().setBlueprint(blueprint);
        adjustToGroundOffset();
        rebuildWidgets();
    }

    /** Places the template on the ground according to the ground style. */
    private void adjustToGroundOffset()
    {
        final Blueprint blueprint = preview().getBlueprint();
        if (blueprint == null)
        {
            return;
        }
        // Ground styles 2 and 3 both use the ground-level tags and differ only in the number (1 or
        // 3) passed to getNumberOfGroundLevels; every other value uses the anchor offset.
        final int offset = switch (groundstyle)
        {
            case 2 -> BlueprintTagUtils.getGroundAnchorOffsetFromGroundLevels(blueprint,
                BlueprintTagUtils.getNumberOfGroundLevels(blueprint, 1));
            case 3 -> BlueprintTagUtils.getGroundAnchorOffsetFromGroundLevels(blueprint,
                BlueprintTagUtils.getNumberOfGroundLevels(blueprint, 3));
            default -> BlueprintTagUtils.getGroundAnchorOffset(blueprint, 1);
        };
        // The stored offset is one less than the computed value, so a computed offset of 3 is
        // stored as 2.
        preview().setGroundOffset(offset - 1);
    }

    /** The entries of the current directory: back first, then folders, then buildings. */
    private List<Entry> entries()
    {
        // The root returns an empty list, which hides the grid and leaves only the tabs.
        final List<Entry> list = new ArrayList<>();
        if (statePath.isEmpty())
        {
            return list;
        }
        // The back entry is always index 0, so at scroll 0 it sits in the top-left cell.
        list.add(new Entry(null, null, true));
        for (final StructurePacks.Category folder : folders)
        {
            list.add(new Entry(folder, null, false));
        }
        for (final String key : groups.keySet())
        {
            list.add(new Entry(null, key, false));
        }
        return list;
    }

    /**
     * Exactly one meaning per instance: back when the flag is set, a folder when folder is
     * non-null, otherwise the group key.
     */
    private record Entry(@Nullable StructurePacks.Category folder, @Nullable String group, boolean back)
    {
    }

    /* ---------------- actions ---------------------------------------------------------------- */

    private void move(final BlockPos offset)
    {
        // Moves, rotations and mirroring are all ignored while nothing is previewed.
        if (preview().getBlueprint() != null)
        {
            preview().move(offset);
        }
    }

    /** Moves along the horizontal direction the player is facing. */
    private void forward(final int sign)
    {
        if (minecraft == null || minecraft.player == null)
        {
            return;
        }
        // A positive sign moves one block the way the player faces, any other sign one block back;
        // facing north, for example, yields the offset (0, 0, -1).
        final Direction direction = sign > 0 ? minecraft.player.getDirection() : minecraft.player.getDirection().getOpposite();
        move(BlockPos.ZERO.relative(direction));
    }

    /** Moves along the axis perpendicular to the player's facing. */
    private void sideways(final boolean right)
    {
        if (minecraft == null || minecraft.player == null)
        {
            return;
        }
        // Right turns the facing clockwise, so a player facing north moves the template east.
        final Direction direction = right ? minecraft.player.getDirection().getClockWise() : minecraft.player.getDirection().getCounterClockWise();
        move(BlockPos.ZERO.relative(direction));
    }

    private void rotate(final Rotation rotation)
    {
        if (preview().getBlueprint() != null)
        {
            preview().rotate(rotation);
        }
    }

    private void mirror()
    {
        if (preview().getBlueprint() != null)
        {
            preview().mirror();
        }
    }

    /** The placement dialog: how the template is built depends on the available handlers. */
    private void confirm()
    {
        // Runs from the place button or the place key binding.
        final Blueprint blueprint = preview().getBlueprint();
        // Pick mode skips the lock check, the creative check and the handler lookup.
        if (selection != null && blueprint != null)
        {
            /* Single-pick mode: hand the chosen blueprint over, no placement involved. */
            selection.accept(selectionWindow, blueprint);
            return;
        }
        // Locked blueprints are never placed, even though the key binding can still reach this
        // method.
        if (blueprint == null || minecraft == null || minecraft.player == null || minecraft.level == null || locked(blueprint))
        {
            return;
        }

        // Handlers are matched against the blueprint at its current position, rotation and mirror.
        final List<ISurvivalBlueprintHandler> handlers = SurvivalBlueprintHandlers.getMatchingHandlers(
            blueprint, minecraft.level, minecraft.player, preview().getPos(), preview().getRotationMirror());

        /* In survival a single matching handler places directly, a choice is only offered when
         * there are several. With no handler at all, nothing can be built. */
        final boolean creative = minecraft.player.isCreative();
        if (!creative)
        {
            if (handlers.isEmpty())
            {
                Utils.playErrorSound(minecraft.player);
                // The message appears only when no survival handler is registered at all; if some
                // exist but none match, only the error sound plays.
                if (SurvivalBlueprintHandlers.getHandlers().isEmpty())
                {
                    minecraft.player.displayClientMessage(
                        Component.translatable("structurize.gui.no.survival.handler"), false);
                }
                return;
            }
            if (handlers.size() == 1)
            {
                // Exactly one match places immediately and closes the screen through place().
                place(BuildToolPlacementMessage.HandlerType.Survival, handlers.get(0).getId());
                return;
            }
        }

        // Creative always gets the Complete and Pretty choices, even with no matching handlers;
        // survival reaches this point only with two or more handlers.
        final List<Placement> list = new ArrayList<>();
        if (creative)
        {
            list.add(new Placement(Component.translatable("structurize.gui.buildtool.complete"),
                BuildToolPlacementMessage.HandlerType.Complete, ""));
            list.add(new Placement(Component.translatable("structurize.gui.buildtool.pretty"),
                BuildToolPlacementMessage.HandlerType.Pretty, ""));
        }
        for (final ISurvivalBlueprintHandler handler : handlers)
        {
            list.add(new Placement(handler.getDisplayName(), BuildToolPlacementMessage.HandlerType.Survival, handler.getId()));
        }
        // The dialog is built by the next init(), triggered by the rebuild.
        placements = list;
        modal = Modal.PLACEMENT;
        rebuildWidgets();
    }

    private void place(final BuildToolPlacementMessage.HandlerType type, final String id)
    {
        final Blueprint blueprint = preview().getBlueprint();
        // The pack is looked up again by its stored name; if it no longer resolves, nothing is
        // sent.
        final StructurePackMeta pack = StructurePacks.getStructurePack(statePack);
        if (blueprint == null || pack == null)
        {
            return;
        }
        // The server receives the file's path inside the pack: the blueprint's folder resolved
        // with its file name plus ".blueprint", made relative by getSubPath.
        new BuildToolPlacementMessage(type, id, statePack,
            pack.getSubPath(blueprint.getFilePath().resolve(blueprint.getFileName() + ".blueprint")),
            preview().getPos(), preview().getRotationMirror()).sendToServer();
        // A survival placement ends the session and clears the preview; creative placements only
        // drop the dialog, so the same template can be placed again.
        if (type == BuildToolPlacementMessage.HandlerType.Survival)
        {
            cancel();
        }
        else
        {
            modal = Modal.NONE;
            rebuildWidgets();
        }
    }

    private void cancel()
    {
        // Removing the entry means the next preview() call starts a blank one.
        final BlueprintPreviewData data = RenderingCache.removeBlueprint(PREVIEW);
        if (data != null)
        {
            /* Blank the removed preview and sync it to the server before closing. */
            data.setBlueprint(null);
            data.setPos(BlockPos.ZERO);
            new SyncPreviewCacheToServer(data).sendToServer();
        }
        // Forgetting the path and building makes the next opening start at the root.
        statePath = "";
        stateTab = "";
        stateGroup = "";
        stateAlt = "";
        onClose();
    }

    private void contents()
    {
        final BlueprintPreviewData data = preview();
        if (data.getBlueprint() != null && minecraft != null && minecraft.level != null)
        {
            // ContentsScreen receives this screen as its parent together with the entities the
            // preview handler reports.
            minecraft.setScreen(new ContentsScreen(this, data.getBlueprint(), minecraft.level,
                BlueprintHandler.getInstance().getOptionalEntitiesForBlueprint(data)));
        }
    }

    private void switchPack()
    {
        if (minecraft != null)
        {
            final BlockPos pos = preview().getPos();
            // The new window is built by the supplier with the current preview position, ground
            // style and filter; the pack filter accepts every pack.
            minecraft.setScreen(new PackScreen(() -> new WindowExtendedBuildTool(pos, groundstyle, null, available, provider), p -> true));
        }
    }

    /* ---------------- layout ----------------------------------------------------------------- */

    private int panelWidth()
    {
        // At most 380 wide and 4 pixels clear of each side; a 300-wide screen gives 292.
        return Math.min(380, width - 8);
    }

    private int panelX()
    {
        // Centres the bottom panel horizontally.
        return (width - panelWidth()) / 2;
    }

    private int panelHeight()
    {
        // Fixed height; the tabs at +30 and the two grid rows from +56 fit inside it.
        return 104;
    }

    private int panelY()
    {
        // Keeps the bottom panel 4 pixels above the screen's lower edge, so a 240-high screen puts
        // it at 132.
        return height - panelHeight() - 4;
    }

    private int manipulatorX()
    {
        return width - MANIPULATOR_WIDTH - 4;
    }

    private int manipulatorY()
    {
        // Centres the manipulator vertically but keeps it 4 pixels above the bottom panel and 4
        // below the top. At height 240: centred would be 29, above the panel would be -54, so the
        // minimum -54 is raised to 4.
        return Math.max(4, Math.min((height - MANIPULATOR_HEIGHT) / 2, panelY() - MANIPULATOR_HEIGHT - 4));
    }

    private int gridColumnWidth()
    {
        // Three equal columns after 12 pixels of padding and 8 for gaps; at full width (380 - 20)
        // / 3 = 120.
        return (panelWidth() - 12 - 8) / 3;
    }

    private int sideRows()
    {
        // The room above the bottom panel, less two 4-pixel margins and the 22-pixel title,
        // divided into rows: panelY 132 gives (132 - 8 - 22) / 20 = 5. At least one row is always
        // allowed.
        return Math.max(1, (panelY() - 4 - 4 - 22) / ROW);
    }

    /* ---------------- widgets, input and rendering -------------------------------------------- */

    @Override
    protected void init()
    {
        // Any error while building widgets closes the screen through fail() instead of crashing
        // the client.
        try
        {
            switch (modal)
            {
                case PLACEMENT -> initPlacement();
                case SETTINGS -> initSettings();
                default -> initMain();
            }
        }
        catch (final LinkageError | RuntimeException e)
        {
            fail(e);
        }
    }

    private void initMain()
    {
        // The main layout: style button, tabs and grid inside the bottom panel, the side column
        // above it on the left, and the manipulator on the right.
        final int px = panelX();
        final int py = panelY();
        final int pw = panelWidth();

        {
            // 124 pixels wide at the panel's top-left; renderTexts() draws the breadcrumb just to
            // its right at the same offset.
            final IconButton style = new IconButton(px + 6, py + 6, 124, ROW,
                new ItemStack(Items.PAINTING), Component.translatable("dalnotor.buildtool.style_button"), b -> switchPack());
            addRenderableWidget(style);
        }

        {
            /* The section tabs, as many as fit inside the panel. */
            int tx = px + 6;
            for (final StructurePacks.Category category : tabs)
            {
                // Tabs are 24 pixels apart, so with a 380-wide panel the offsets 6, 30 … 342 fit
                // and the sixteenth tab, which would end at 388, is dropped.
                if (tx + TAB > px + pw - 6)
                {
                    break;
                }
                final IconButton tab = addRenderableWidget(new IconButton(tx, py + 30, TAB, TAB, new ItemStack(categoryIcon(category.subPath)),
                    Component.empty(), b -> open(category.subPath)));
                tab.setTooltip(Tooltip.create(Component.literal(capitalize(category.subPath))));
                // A tab is disabled only while its section's own root is open; from inside a
                // sub-folder it jumps back to that root.
                tab.active = !(category.subPath.equals(stateTab) && stateTab.equals(statePath));
                tx += TAB + 2;
            }
        }

        final List<Entry> entries = entries();
        final int cw = gridColumnWidth();
        final int gy = py + 56;
        // Each scroll step skips three entries: gridScroll 1 shows entries 3 to 8.
        final int first = gridScroll * 3;
        for (int i = first; i < Math.min(entries.size(), first + GRID_ROWS * 3); i++)
        {
            final Entry entry = entries.get(i);
            // Position within the page picks the cell: column (i - first) % 3, row (i - first) /
            // 3, each cell one column width plus 2 pixels apart.
            final int bx = px + 6 + ((i - first) % 3) * (cw + 2);
            final int by = gy + ((i - first) / 3) * ROW;
            addRenderableWidget(entryButton(entry, bx, by, cw));
        }

        if (side != Side.NONE)
        {
            // Only as many buttons as sideRows() allows are shown; the rest are not reachable
            // because the column does not scroll.
            final int rows = sideRows();
            final List<Button> buttons = sideButtons();
            final int shown = Math.min(rows, buttons.size());
            // The column is stacked up from the bottom panel; renderBackground() and renderTexts()
            // repeat this formula, so all three must change together.
            final int sy = panelY() - 4 - (shown * ROW + 22);
            for (int i = 0; i < shown; i++)
            {
                final Button button = buttons.get(i);
                // setRectangle takes width, height, x and y: buttons sit 10 pixels from the left
                // edge and start 18 below the column's top, under its title.
                button.setRectangle(SIDE_WIDTH - 12, ROW - 2, 6 + 4, sy + 18 + i * ROW);
                addRenderableWidget(button);
            }
        }

        // A 3×3 block of 22-pixel arrows on a 23-pixel pitch; the rows below start at +86 with the
        // rotation text.
        final int mx = manipulatorX() + 6 + 2;
        final int my = manipulatorY() + 18;
        // Every arrow stays disabled until a blueprint is previewed.
        final boolean active = preview().getBlueprint() != null;

        addArrow(mx, my, "↺", "dalnotor.buildtool.rotate_left", () -> rotate(Rotation.COUNTERCLOCKWISE_90), active);
        addArrow(mx + 23, my, "▲", "dalnotor.buildtool.forward", () -> forward(1), active);
        addArrow(mx + 46, my, "↻", "dalnotor.buildtool.rotate_right", () -> rotate(Rotation.CLOCKWISE_90), active);
        addArrow(mx, my + 22, "◀", "dalnotor.buildtool.left", () -> sideways(false), active);
        addArrow(mx + 23, my + 22, "⇄", "dalnotor.buildtool.mirror", this::mirror, active);
        addArrow(mx + 46, my + 22, "▶", "dalnotor.buildtool.right", () -> sideways(true), active);
        addArrow(mx, my + 44, "↓", "dalnotor.buildtool.down", () -> move(new BlockPos(0, -1, 0)), active);
        addArrow(mx + 23, my + 44, "▼", "dalnotor.buildtool.back", () -> forward(-1), active);
        addArrow(mx + 46, my + 44, "↑", "dalnotor.buildtool.up", () -> move(new BlockPos(0, 1, 0)), active);

        // 84 - 16 = 68 pixels for the wide place and cancel buttons.
        final int bw = MANIPULATOR_WIDTH - 12 - 4;
        final Blueprint blueprint = preview().getBlueprint();
        final Button place = addRenderableWidget(new IconButton(mx, my + 92, bw, ROW,
            new ItemStack(Items.LIME_DYE), Component.translatable("dalnotor.buildtool.place"), b -> confirm()));
        // The place button needs an unlocked preview; a locked one gets a tooltip explaining why.
        place.active = blueprint != null && !locked(blueprint);
        if (blueprint != null && locked(blueprint))
        {
            place.setTooltip(Tooltip.create(Component.translatable("dalnotor.buildtool.locked")));
        }
        addRenderableWidget(new IconButton(mx, my + 114, bw, ROW, new ItemStack(Items.BARRIER),
            Component.translatable("gui.cancel"), b -> cancel()))
            .setTooltip(Tooltip.create(Component.translatable("dalnotor.buildtool.cancel_hint")));

        // (68 - 2) / 2 = 33: settings sits on the left, contents is right-aligned at mx + 35,
        // leaving a 2-pixel gap.
        final int half = (bw - 2) / 2;
        final IconButton settings = addRenderableWidget(new IconButton(mx, my + 136, half, ROW,
            new ItemStack(Items.COMPARATOR), Component.empty(),
            b -> {
                // Switching the modal and rebuilding replaces the whole layout with the settings
                // dialog.
                modal = Modal.SETTINGS;
                rebuildWidgets();
            }));
        settings.setTooltip(Tooltip.create(Component.translatable("dalnotor.buildtool.settings")));

        final IconButton contents = addRenderableWidget(new IconButton(mx + bw - half, my + 136, half, ROW,
            new ItemStack(Items.PAPER), Component.empty(), b -> contents()));
        contents.setTooltip(Tooltip.create(Component.translatable("com.ldtteam.structurize.gui.scantool.showres")));
        contents.active = blueprint != null;
    }

    private void addArrow(final int x, final int y, final String label, final String tooltip, final Runnable action, final boolean active)
    {
        // The action is wrapped so callers pass plain Runnables; each arrow gets a translated
        // tooltip and the shared active flag.
        final Button button = addRenderableWidget(new ArrowButton(x, y, label, b -> action.run()));
        button.setTooltip(Tooltip.create(Component.translatable(tooltip)));
        button.active = active;
    }

    /** An arrow button with larger glyphs. */
    static final class ArrowButton extends Button
    {
        /**
         * Every arrow is 22 wide and one row high.
         */
        ArrowButton(final int x, final int y, final String label, final OnPress onPress)
        {
            super(x, y, 22, ROW, Component.literal(label), onPress, DEFAULT_NARRATION);
        }

        @Override
        public void renderString(final GuiGraphics graphics, final Font font, final int colour)
        {
            final String text = getMessage().getString();
            // The two rotation glyphs are drawn larger than the other arrows.
            final float scale = text.equals("↺") || text.equals("↻") ? 2.2F : 1.5F;
            graphics.pose().pushPose();
            // Translating to the button's centre before scaling keeps the enlarged glyph centred;
            // the x offset is half the unscaled text width and -4 lifts it about half a line.
            graphics.pose().translate(getX() + getWidth() / 2.0F, getY() + getHeight() / 2.0F, 0);
            graphics.pose().scale(scale, scale, 1);
            // OR-ing in 0xFF000000 forces full opacity whatever alpha the caller passed.
            graphics.drawString(font, getMessage(), -font.width(getMessage()) / 2, -4,
                colour | 0xFF000000, true);
            graphics.pose().popPose();
        }
    }

    private Button entryButton(final Entry entry, final int x, final int y, final int w)
    {
        if (entry.back())
        {
            // The back button goes to the parent path; from a section's root it returns to the
            // root.
            final IconButton back = new IconButton(x, y, w, ROW - 2, new ItemStack(Items.ARROW),
                Component.translatable("gui.back"), b -> open(parent(statePath)));
            back.setTooltip(Tooltip.create(Component.translatable("dalnotor.buildtool.back_hint")));
            return back;
        }
        if (entry.folder() != null)
        {
            final String path = entry.folder().subPath;
            // The label is the last path component capitalised, so "decorations/paths" reads
            // "Paths".
            final String[] parts = path.split("/");
            return new IconButton(x, y, w, ROW - 2, new ItemStack(categoryIcon(path)),
                Component.literal(capitalize(parts[parts.length - 1])),
                b -> {
                    // putIfAbsent keeps a flag already known, such as true set by poll() for an
                    // empty category, rather than overwriting it with the listing's value.
                    TERMINAL.putIfAbsent(path, entry.folder().isTerminal);
                    open(path);
                });
        }

        final String key = entry.group();
        final Map<String, List<Blueprint>> group = groups.get(key);
        // The first file stands for the whole group when choosing its icon and deciding the lock.
        final Blueprint first = first(group);
        final boolean locked = locked(first);
        // A group counts as creative-only when the first file of every variant is invisible;
        // group() only keeps such files in creative.
        final boolean creativeOnly = group.values().stream().allMatch(list -> BlueprintTagUtils.isInvisible(list.get(0)));

        final MutableComponent name = groupName(key).copy();
        // Colour priority: the previewed building is yellow, then locked red, then creative-only
        // purple.
        if (selected(group))
        {
            name.withStyle(ChatFormatting.YELLOW);
        }
        else if (locked)
        {
            name.withStyle(ChatFormatting.RED);
        }
        else if (creativeOnly)
        {
            name.withStyle(ChatFormatting.LIGHT_PURPLE);
        }

        // showGroup() rebuilds only when it previews something, so the click rebuilds explicitly
        // to open the side column as well.
        final IconButton button = new IconButton(x, y, w, ROW - 2, new ItemStack(blueprintIcon(first)), name, b -> {
            showGroup(key, false);
            rebuildWidgets();
        });

        final List<Component> lines = new ArrayList<>();
        final BlockState anchor = first.getBlockState(first.getPrimaryBlockOffset());
        if (anchor.getBlock() instanceof final INamedBlueprintAnchorBlock named)
        {
            lines.add(named.getBlueprintDisplayName());
            lines.addAll(named.getDesc());
        }
        else
        {
            lines.add(groupName(key));
        }
        // The tooltip gives the variant count, or for a single variant with several files the
        // level count.
        if (group.size() > 1)
        {
            lines.add(Component.translatable("dalnotor.buildtool.variants", group.size()).withStyle(ChatFormatting.GRAY));
        }
        else if (group.values().iterator().next().size() > 1)
        {
            lines.add(Component.translatable("dalnotor.buildtool.levels", group.values().iterator().next().size()).withStyle(ChatFormatting.GRAY));
        }
        if (creativeOnly)
        {
            lines.add(Component.translatable("dalnotor.buildtool.creative").withStyle(ChatFormatting.LIGHT_PURPLE));
        }
        // Unmet requirements are listed only for locked buildings whose anchor can report them,
        // checked at the preview's current position.
        if (locked && anchor.getBlock() instanceof final IRequirementsBlueprintAnchorBlock requirements
            && minecraft != null && minecraft.level != null)
        {
            for (final MutableComponent line : requirements.getRequirements(minecraft.level, preview().getPos(),
                minecraft.player))
            {
                lines.add(line.withStyle(ChatFormatting.RED));
            }
        }
        button.setTooltip(Tooltip.create(join(lines)));
        return button;
    }

    /**
     * Puts the lines into one component separated by line breaks for a single tooltip.
     */
    private static Component join(final List<Component> lines)
    {
        final MutableComponent text = Component.empty();
        for (int i = 0; i < lines.size(); i++)
        {
            if (i > 0)
            {
                text.append("\n");
            }
            text.append(lines.get(i));
        }
        return text;
    }

    /**
     * Buttons are built without bounds; initMain() positions them, and the background and text
     * code count them.
     */
    private List<Button> sideButtons()
    {
        final List<Button> buttons = new ArrayList<>();
        final Map<String, List<Blueprint>> group = groups.get(stateGroup);
        if (group == null)
        {
            return buttons;
        }

        if (side == Side.ALTERNATIVES)
        {
            // One button per variant name, in the group's insertion order.
            for (final String alt : group.keySet())
            {
                final Button button = Button.builder(Component.literal(alt), b -> {
                    showAlternative(alt, false);
                    rebuildWidgets();
                }).build();
                // A variant is disabled only when it is the current one and has a single file; a
                // multi-file variant stays clickable to reopen its levels.
                button.active = !alt.equals(stateAlt) || group.get(alt).size() > 1;
                buttons.add(button);
            }
            return buttons;
        }

        /* Levels: a way back to the alternatives when there were any. */
        if (group.size() > 1)
        {
            // Switches the column back without clearing stateAlt or the preview.
            buttons.add(Button.builder(Component.translatable("dalnotor.buildtool.variants_back"), b -> {
                side = Side.ALTERNATIVES;
                rebuildWidgets();
            }).build());
        }

        final List<Blueprint> levels = levels();
        final Blueprint current = preview().getBlueprint();
        // Levels are numbered from 1 in listing order, not by the level read from the anchor.
        for (int i = 0; i < levels.size(); i++)
        {
            final Blueprint blueprint = levels.get(i);
            final Button button = Button.builder(Component.translatable("dalnotor.buildtool.level", i + 1),
                b -> setBlueprint(blueprint)).build();
            // The previewed file's button is disabled; clicking another calls setBlueprint(),
            // which rebuilds the column.
            button.active = !blueprint.equals(current);
            buttons.add(button);
        }
        return buttons;
    }

    /**
     * One choice in the placement dialog: label, handler type and the survival handler id (empty
     * for creative types).
     */
    private record Placement(Component name, BuildToolPlacementMessage.HandlerType type, String id)
    {
    }

    private void initPlacement()
    {
        final int w = 180;
        // Height: 30 for the title, 22 per choice and 26 for the cancel row; three choices give
        // 122. render() recomputes the same formula for the panel.
        final int h = 30 + placements.size() * 22 + 26;
        final int x = (width - w) / 2;
        final int y = (height - h) / 2;

        for (int i = 0; i < placements.size(); i++)
        {
            final Placement placement = placements.get(i);
            // Each choice calls place() with its handler type and id.
            addRenderableWidget(Button.builder(placement.name(), b -> place(placement.type(), placement.id()))
                .bounds(x + 8, y + 24 + i * 22, w - 16, ROW).build());
        }
        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), b -> {
            modal = Modal.NONE;
            rebuildWidgets();
        }).bounds(x + 8, y + h - 26, w - 16, ROW).build());
    }

    /** The preview settings dialog, listing Structurize's preview renderer settings. */
    private void initSettings()
    {
        // The settings list is read again on each rebuild, and renderSettingsPanel() reads it
        // again to draw labels in the same order.
        final List<ConfigValue<?>> settings = previewSettings();
        final int w = 280;
        final int h = 30 + settings.size() * 22 + 26;
        final int x = (width - w) / 2;
        final int y = (height - h) / 2;

        for (int i = 0; i < settings.size(); i++)
        {
            final ConfigValue<?> setting = settings.get(i);
            final int ry = y + 24 + i * 22;
            // The widget depends on the current value's type: booleans get a toggle, numbers a
            // text field, and anything else only its label.
            if (setting.get() instanceof Boolean)
            {
                @SuppressWarnings("unchecked")
                final ConfigValue<Boolean> bool = (ConfigValue<Boolean>) setting;
                addRenderableWidget(Button.builder(Component.translatable(bool.get() ? "options.on" : "options.off"),
                    b -> {
                        // The new value goes through Structurize's config, then the label is
                        // refreshed from the value read back.
                        Structurize.getConfig().set(bool, !bool.get());
                        b.setMessage(Component.translatable(bool.get() ? "options.on" : "options.off"));
                    }).bounds(x + w - 8 - 50, ry, 50, ROW).build());
            }
            else if (setting.get() instanceof Number number)
            {
                // The field sits in the dialog's right-hand 58 pixels, next to its label.
                final EditBox box = addRenderableWidget(new EditBox(font, x + w - 8 - 49, ry + 1, 48, ROW - 2, Component.empty()));
                box.setValue(number.toString());
                // Allows an optional minus, digits and at most one dot: "-1.5" is accepted while
                // "1e3" is refused; "-" or "." alone passes the filter but fails to parse.
                box.setFilter(s -> s.matches("-?\\d*\\.?\\d*"));
                // Every edit is applied immediately through applyNumber().
                box.setResponder(s -> applyNumber(setting, box, s));
            }
        }

        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> {
            modal = Modal.NONE;
            rebuildWidgets();
        }).bounds(x + 8, y + h - 26, w - 16, ROW).build());
    }

    /** The setup values Structurize renders a blueprint with, in its own config order. */
    static List<ConfigValue<?>> previewSettings()
    {
        // Structurize's client config adds its preview renderer settings to the list in its own
        // order.
        final List<ConfigValue<?>> settings = new ArrayList<>();
        ((ClientConfiguration) Structurize.getConfig().getClient()).collectPreviewRendererSettings(settings::add);
        return settings;
    }

    /** Writes a number field, refusing anything the setting's own range rejects. */
    static void applyNumber(final ConfigValue<?> setting, final EditBox box, final String text)
    {
        // An empty or blank field changes nothing and keeps its current colour.
        if (text.isBlank())
        {
            return;
        }
        try
        {
            final double value = Double.parseDouble(text);
            final Object old = setting.get();
            // The number takes the type of the current value, and integral types truncate: "2.7"
            // becomes 2 for an Integer setting; any other type is stored as a Double.
            final Object parsed = old instanceof Integer ? Integer.valueOf((int) value)
                : old instanceof Long ? (Object) Long.valueOf((long) value) : Double.valueOf(value);
            final ValueSpec spec = setting.getSpec();
            // A missing spec accepts everything; otherwise the spec's own range check decides, and
            // the text turns red when the value is refused.
            if (spec == null || spec.test(parsed))
            {
                box.setTextColor(0xE0E0E0);
                Structurize.getConfig().set(setting, parsed);
            }
            else
            {
                box.setTextColor(0xFF5555);
            }
        }
        catch (final NumberFormatException e)
        {
            // Text such as "-" or "." that passes the filter but not the parser is marked red and
            // not written.
            box.setTextColor(0xFF5555);
        }
    }

    @Override
    public void tick()
    {
        try
        {
            // Loading advances only while the screen ticks; errors from poll() close the screen
            // through fail().
            poll();
            if (++ticks >= TIP_TICKS)
            {
                showTip = false;
            }
        }
        catch (final LinkageError | RuntimeException e)
        {
            fail(e);
        }
    }

    @Override
    public void renderBackground(final GuiGraphics graphics, final int mouseX, final int mouseY, final float partialTick)
    {
        /* Modals dim the whole screen; otherwise only the panels are drawn, without any blur, so
         * the template stays visible while positioning it. */
        if (modal != Modal.NONE)
        {
            graphics.fill(0, 0, width, height, 0x60000000);
            return;
        }
        Gui.panel(graphics, panelX(), panelY(), panelWidth(), panelHeight());
        Gui.panel(graphics, manipulatorX(), manipulatorY(), MANIPULATOR_WIDTH, MANIPULATOR_HEIGHT);
        if (side != Side.NONE)
        {
            // Recomputes the side column's height from the same button count initMain() used, so
            // the panel matches its buttons.
            final int shown = Math.min(sideRows(), sideButtons().size());
            final int h = shown * ROW + 22;
            Gui.panel(graphics, 4, panelY() - 4 - h, SIDE_WIDTH, h);
        }
    }

    @Override
    public void render(final GuiGraphics graphics, final int mouseX, final int mouseY, final float partialTick)
    {
        // Dialog panels are drawn before super.render() so their buttons appear on top of them.
        if (modal == Modal.PLACEMENT)
        {
            renderModalPanel(graphics, 180, 30 + placements.size() * 22 + 26,
                Component.translatable("dalnotor.buildtool.how"));
        }
        else if (modal == Modal.SETTINGS)
        {
            renderSettingsPanel(graphics);
        }
        super.render(graphics, mouseX, mouseY, partialTick);
        // While a dialog is open, the main layout's texts are not drawn.
        if (modal != Modal.NONE)
        {
            return;
        }
        try
        {
            renderTexts(graphics);
        }
        catch (final LinkageError | RuntimeException e)
        {
            fail(e);
        }
    }

    private void renderModalPanel(final GuiGraphics graphics, final int w, final int h, final Component title)
    {
        // Centres the dialog, dims the whole screen behind it and draws the title, cut to fit, at
        // the top-left.
        final int x = (width - w) / 2;
        final int y = (height - h) / 2;
        graphics.fill(0, 0, width, height, 0x60000000);
        Gui.panel(graphics, x, y, w, h);
        graphics.drawString(font, Gui.fit(font, title, w - 16), x + 8, y + 8, 0xFF404040, false);
    }

    private void renderSettingsPanel(final GuiGraphics graphics)
    {
        final List<ConfigValue<?>> settings = previewSettings();
        final int w = 280;
        // Same size formula as initSettings(), so labels line up with the toggles and fields it
        // built.
        final int h = 30 + settings.size() * 22 + 26;
        renderModalPanel(graphics, w, h, Component.translatable("dalnotor.buildtool.settings"));

        final int x = (width - w) / 2;
        final int y = (height - h) / 2;
        for (int i = 0; i < settings.size(); i++)
        {
            final ValueSpec spec = settings.get(i).getSpec();
            // The label uses the spec's translation key when it has one, otherwise the last
            // element of the config path as the key.
            final Component label = Component.translatable(spec != null && spec.getTranslationKey() != null
                ? spec.getTranslationKey() : settings.get(i).getPath().get(settings.get(i).getPath().size() - 1));
            // Labels are cut to w - 76 so they stay clear of the controls on the right.
            graphics.drawString(font, Gui.fit(font, label, w - 76), x + 8, y + 24 + i * 22 + 6, 0xFF404040, false);
        }
    }

    private void renderTexts(final GuiGraphics graphics)
    {
        final int px = panelX();
        final int py = panelY();
        final int pw = panelWidth();

        final Blueprint blueprint = preview().getBlueprint();
        // A breadcrumb such as "Pack / decorations / paths / bench": the pack name, each path
        // component and the previewed file name.
        String path = statePack + (statePath.isEmpty() ? "" : " / " + statePath.replace("/", " / "));
        if (blueprint != null)
        {
            path += " / " + blueprint.getFileName();
        }
        // pw - 144 leaves room for the 124-pixel style button and the margins around it.
        graphics.drawString(font, Gui.fit(font, Component.literal(path), pw - 144), px + 6 + 124 + 6, py + 12, 0xFF404040, false);

        // The loading text stays while the sections or the current folder are unfinished; the root
        // prompt appears once sections are loaded.
        if (tabsLoading != null || (!statePath.isEmpty() && !loaded))
        {
            graphics.drawString(font, Component.translatable("dalnotor.buildtool.loading"),
                px + 8, py + 62, 0xFF555555, false);
        }
        else if (statePath.isEmpty())
        {
            graphics.drawString(font, Gui.fit(font,
                Component.translatable("dalnotor.buildtool.pick_category"), pw - 16),
                px + 8, py + 62, 0xFF555555, false);
        }

        /* A scroll hint when there are more entries than fit. */
        final int rows = (entries().size() + 2) / 3;
        if (rows > GRID_ROWS)
        {
            final int track = 38;
            // The thumb shrinks with the row count but never below 6 pixels: 4 rows give 38 * 2 /
            // 4 = 19.
            final int thumb = Math.max(6, track * GRID_ROWS / rows);
            // Spreads the free track over the scroll range: with 4 rows and gridScroll 2, (38 -
            // 19) * 2 / 2 = 19, the bottom of the track.
            final int offset = (track - thumb) * gridScroll / (rows - GRID_ROWS);
            final int sx = px + pw - 9;
            graphics.fill(sx, py + 56, sx + 3, py + 56 + track, 0xFF8B8B8B);
            graphics.fill(sx, py + 56 + offset, sx + 3, py + 56 + offset + thumb, 0xFF404040);
        }

        final int mx = manipulatorX();
        final int my = manipulatorY();
        graphics.drawString(font, Component.translatable("dalnotor.buildtool.position"), mx + 8, my + 7, 0xFF404040, false);
        if (blueprint != null)
        {
            final Rotation rotation = preview().getRotationMirror().rotation();
            // Counter-clockwise 90 is shown as 270 degrees; no rotation shows 0.
            final int degrees = switch (rotation)
            {
                case CLOCKWISE_90 -> 90;
                case CLOCKWISE_180 -> 180;
                case COUNTERCLOCKWISE_90 -> 270;
                default -> 0;
            };
            graphics.drawString(font, Component.translatable("dalnotor.buildtool.rotation", degrees), mx + 8, my + 86, 0xFF555555, false);
            // Any mirror other than NONE counts as mirrored.
            final boolean mirrored = preview().getRotationMirror().mirror() != Mirror.NONE;
            graphics.drawString(font, Component.translatable(mirrored ? "dalnotor.buildtool.mirrored" : "dalnotor.buildtool.not_mirrored"), mx + 8, my + 97, 0xFF555555, false);
        }
        else
        {
            graphics.drawString(font, Gui.fit(font, Component.translatable("dalnotor.buildtool.none"),
                MANIPULATOR_WIDTH - 16), mx + 8, my + 90, 0xFF555555, false);
        }

        if (side != Side.NONE)
        {
            final int shown = Math.min(sideRows(), sideButtons().size());
            final int sy = panelY() - 4 - (shown * ROW + 22);
            graphics.drawString(font, Component.translatable(side == Side.ALTERNATIVES
                ? "dalnotor.buildtool.variants_title" : "dalnotor.buildtool.levels_title"), 6 + 6, sy + 7, 0xFF404040, false);
        }

        // The tip is centred a little above the middle of the screen, wrapped at 220 pixels, one
        // line per 10 pixels.
        if (showTip)
        {
            final List<FormattedCharSequence> lines = font.split(Component.translatable("structurize.gui.manipulation.info"), 220);
            int ty = height / 2 - 40;
            for (final FormattedCharSequence line : lines)
            {
                graphics.drawCenteredString(font, line, width / 2, ty, 0xFFFFFFFF);
                ty += 10;
            }
        }
    }

    @Override
    public boolean mouseScrolled(final double mouseX, final double mouseY, final double scrollX, final double scrollY)
    {
        // Only the grid area of the bottom panel scrolls, and only when no dialog is open.
        if (modal == Modal.NONE && Gui.inside(mouseX, mouseY, panelX(), panelY() + 52, panelWidth(), 48))
        {
            final int rows = (entries().size() + 2) / 3;
            // Scrolling up lowers gridScroll by one, and the result is clamped to 0 … rows - 2: 5
            // rows allow 0 to 3, and 2 rows or fewer keep it at 0.
            final int next = Math.max(0, Math.min(rows - GRID_ROWS, gridScroll - (int) Math.signum(scrollY)));
            if (next != gridScroll)
            {
                gridScroll = next;
                rebuildWidgets();
            }
            // The wheel event is consumed over the grid even when the position did not change.
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(final int key, final int scanCode, final int modifiers)
    {
        // Escape closes an open dialog but leaves the screen open.
        if (modal != Modal.NONE && key == InputConstants.KEY_ESCAPE)
        {
            modal = Modal.NONE;
            rebuildWidgets();
            return true;
        }
        // Key bindings act only in the main layout and never while a text field has focus.
        if (modal == Modal.NONE && !(getFocused() instanceof EditBox))
        {
            final InputConstants.Key input = InputConstants.getKey(key, scanCode);
            /* The Structurize bindings that manipulate the template. */
            if (matches(ModKeyMappings.MOVE_FORWARD, input)) { forward(1); return true; }
            if (matches(ModKeyMappings.MOVE_BACK, input)) { forward(-1); return true; }
            if (matches(ModKeyMappings.MOVE_LEFT, input)) { sideways(false); return true; }
            if (matches(ModKeyMappings.MOVE_RIGHT, input)) { sideways(true); return true; }
            if (matches(ModKeyMappings.MOVE_UP, input)) { move(new BlockPos(0, 1, 0)); return true; }
            if (matches(ModKeyMappings.MOVE_DOWN, input)) { move(new BlockPos(0, -1, 0)); return true; }
            if (matches(ModKeyMappings.ROTATE_CW, input)) { rotate(Rotation.CLOCKWISE_90); return true; }
            if (matches(ModKeyMappings.ROTATE_CCW, input)) { rotate(Rotation.COUNTERCLOCKWISE_90); return true; }
            if (matches(ModKeyMappings.MIRROR, input)) { mirror(); return true; }
            if (matches(ModKeyMappings.PLACE, input)) { confirm(); return true; }
        }
        return super.keyPressed(key, scanCode, modifiers);
    }

    /**
     * Whether a Structurize key binding matches the pressed key. Any failure while reading the
     * binding simply counts as no match.
     */
    static boolean matches(final Lazy<KeyMapping> mapping, final InputConstants.Key input)
    {
        // Unbound mappings never match; otherwise the pressed key must equal the mapping's current
        // key.
        try
        {
            final KeyMapping key = mapping.get();
            return key != null && !key.isUnbound() && key.getKey().equals(input);
        }
        catch (final RuntimeException e)
        {
            return false;
        }
    }

    @Override
    public boolean isPauseScreen()
    {
        // The game keeps running while the screen is open.
        return false;
    }

    /** Last resort: no preview bug may ever keep the player from the world. */
    private void fail(final Throwable e)
    {
        // The error is reported first; the screen is closed only if it is still the one shown, so
        // a screen already opened in its place is left alone.
        BuildToolScreens.report(e);
        if (minecraft != null && minecraft.screen == this)
        {
            onClose();
        }
    }

    /* ---------------- icons ------------------------------------------------------------------ */

    private static String capitalize(final String path)
    {
        // Capitalises the last path component only: "decorations/paths" gives "Paths", and an
        // empty component returns the path unchanged.
        final String[] parts = path.split("/");
        final String last = parts[parts.length - 1];
        return last.isEmpty() ? path : last.substring(0, 1).toUpperCase(Locale.US) + last.substring(1);
    }

    /** The category icons by the last folder name of the path. */
    static Item categoryIcon(final String path)
    {
        // Matching ignores case and uses only the last component, so nested folders share their
        // name's icon; unknown names get a bookshelf.
        final String[] parts = path.toLowerCase(Locale.ROOT).split("/");
        return switch (parts[parts.length - 1])
        {
            case "fundamentals" -> Items.BELL;
            case "crossroads" -> Items.OAK_SIGN;
            case "gate" -> Items.OAK_FENCE_GATE;
            case "tower" -> Items.STONE_BRICK_WALL;
            case "walls" -> Items.COBBLESTONE_WALL;
            case "storage" -> Items.BARREL;
            case "metallurgy" -> Items.IRON_INGOT;
            case "masonry" -> Items.STONE_BRICKS;
            case "agriculture" -> Items.WHEAT;
            case "horticulture" -> Items.OAK_SAPLING;
            case "husbandry" -> Items.LEAD;
            case "luxury" -> Items.GOLD_INGOT;
            case "carpentry" -> Items.OAK_PLANKS;
            case "supplies" -> Items.SCAFFOLDING;
            case "decorations" -> Items.FLOWER_POT;
            case "infrastructure" -> Items.RAIL;
            case "craftsmanship" -> Items.ANVIL;
            case "canal" -> Items.WATER_BUCKET;
            case "mineshafts" -> Items.LADDER;
            case "education" -> Items.LECTERN;
            case "military" -> Items.IRON_SWORD;
            case "mystic" -> Items.AMETHYST_SHARD;
            default -> Items.BOOKSHELF;
        };
    }

    /**
     * The icon of the building itself, taken from its anchor hut, or a structure block when there
     * is none or the lookup fails.
     */
    private static Item blueprintIcon(final Blueprint blueprint)
    {
        // The lookup is guarded because reading the anchor can fail when the hut block's classes
        // are unavailable.
        try
        {
            final BlockState anchor = blueprint.getBlockState(blueprint.getPrimaryBlockOffset());
            // Only huts that have a real item are used; otherwise, or after a failure, the
            // structure block is shown.
            if (anchor.getBlock() instanceof final AbstractBlockHut<?> hut
                && hut.asItem() != Items.AIR)
            {
                return hut.asItem();
            }
        }
        catch (final LinkageError | RuntimeException e)
        {
            // The failure is logged at debug level only, and the default icon is used.
            MineColoniesVanillaTweaks.LOGGER.debug("No anchor for blueprint {}", blueprint.getFileName(), e);
        }
        return Items.STRUCTURE_BLOCK;
    }
}
