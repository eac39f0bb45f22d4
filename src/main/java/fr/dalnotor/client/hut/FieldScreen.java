/*
 * Client screen for one scarecrow plot, with two modes chosen by the picking flag: a main surface
 * with a top-down plot preview, four +/- size clusters, the seed slot, the farmer and biome
 * climate, and a searchable seed grid. Switching modes flips the flag and rebuilds the widgets, so
 * init lays out only the widgets of the current mode. Size steps stay within a per-side cap and a
 * total cap, are applied to the scarecrow locally as a preview and are sent to the server. Picking
 * a seed sends it and mirrors it on the local field. The colony's field and the seed candidate
 * list are looked up lazily and cached for the screen's lifetime.
 */
package fr.dalnotor.client.hut;

import com.minecolonies.api.colony.ICitizen;
import com.minecolonies.api.colony.ICitizenDataView;
import com.minecolonies.api.colony.IColonyManager;
import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.api.colony.buildingextensions.IBuildingExtension;
import com.minecolonies.api.colony.buildingextensions.registry.BuildingExtensionRegistries;
import com.minecolonies.api.colony.buildings.views.IBuildingView;
import com.minecolonies.api.items.ModTags;
import com.minecolonies.core.colony.buildingextensions.FarmField;
import com.minecolonies.core.items.ItemCrop;
import com.minecolonies.core.network.messages.server.colony.building.fields.FarmFieldPlotResizeMessage;
import com.minecolonies.core.network.messages.server.colony.building.fields.FarmFieldUpdateSeedMessage;
import com.minecolonies.core.tileentities.TileEntityScarecrow;

import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.Tooltip;
import fr.dalnotor.client.citizen.VanillaIcons;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.CropBlock;
import net.neoforged.neoforge.common.Tags;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * The Farm Field screen: a plot preview and the seed to grow, for a scarecrow.
 *
 * When there is no colony view the seed picker is hidden, since it needs
 * the colony's data to assign a seed.
 */
public final class FieldScreen extends Screen
{
    /**
     * Panel size in pixels; init centres the panel from these.
     */
    private static final int WIDTH  = 320;
    private static final int HEIGHT = 216;
    /**
     * Cap on the sum of all four side lengths; once reached, every + button is disabled, though
     * shrinking is still allowed.
     */
    private static final int TOTAL  = 20;

    /**
     * Largest length any single side may take.
     */
    private static final int MAX_SIDE = 20;
    /**
     * Side of the square plot preview in pixels; the preview sits at planX/planY.
     */
    private static final int PLAN = 96;
    /**
     * Width and height of each +/- button, also used to space the controls around the preview.
     */
    private static final int SMALL = 14;

    /** A preset candidate list, used in place of the compatibility lookup when set. */
    static List<ItemStack> previewCandidates;

    /**
     * Supplies the plot position, the four side lengths and the block used for the icons.
     */
    private final TileEntityScarecrow scarecrow;
    /**
     * Used in preference to the scarecrow's own colony whenever it is non-null.
     */
    @Nullable
    private final IColonyView colonyOverride;
    /**
     * Cleared at the start of every frame, set by whatever is hovered, and drawn last so it sits
     * above everything else.
     */
    private final Tooltip tooltip = new Tooltip();

    /** The client-side field of this plot, or null until it is found. */
    @Nullable
    private FarmField field;
    /** Whether the seed grid is showing instead of the main surface. */
    private boolean picking;

    /**
     * Shows the filtered candidates in picking mode and handles its own clicks, drags and
     * scrolling.
     */
    private final ItemGrid grid = new ItemGrid();
    /** Every seed-shaped item to offer. */
    private List<ItemStack> candidates;
    /**
     * Kept across widget rebuilds, so reopening the picker restores the last search text.
     */
    private String filter = "";
    /**
     * Only created in picking mode.
     */
    private EditBox search;
    /** The size buttons, so they can be disabled once the plot is full. */
    private final Map<Direction, Button[]> sizeButtons = new EnumMap<>(Direction.class);
    /**
     * Six ints per side: digit centre x, digit y, then the hover box x, y, width and height;
     * filled by sizeControls and read by renderPlan.
     */
    private final Map<Direction, int[]> sizeLabels = new EnumMap<>(Direction.class);

    /**
     * Top-left corner of the panel, recomputed on every init.
     */
    private int left;
    private int top;

    /**
     * The override may be null, in which case colony() falls back to the scarecrow's own colony.
     */
    public FieldScreen(final TileEntityScarecrow scarecrow, @Nullable final IColonyView colonyOverride)
    {
        super(Component.translatable("block.minecolonies.blockhutfield"));
        this.scarecrow = scarecrow;
        this.colonyOverride = colonyOverride;
    }

    /**
     * The colony view: the override if one was given, otherwise the
     * scarecrow's current colony when it is a client view.
     */
    @Nullable
    private IColonyView colony()
    {
        // An explicit override always wins, even if the scarecrow reports a different colony.
        if (colonyOverride != null)
        {
            return colonyOverride;
        }
        // A RuntimeException from the lookup is treated as having no colony view, which makes the
        // screen use its no-colony layout.
        try
        {
            // A colony that is not a client view also yields null here.
            return scarecrow.getCurrentColony() instanceof IColonyView view ? view : null;
        }
        catch (final RuntimeException e)
        {
            return null;
        }
    }

    /** The client-side mirror of this plot's field, found by its hut position. */
    @Nullable
    private FarmField field()
    {
        // Only searches while nothing is cached; a failed search is retried on every call, and a
        // found field is kept for the screen's lifetime.
        if (field == null)
        {
            final IColonyView colony = colony();
            if (colony != null)
            {
                // Matches farm-field extensions whose position equals the scarecrow's block
                // position; if several match, only the first is used.
                final List<IBuildingExtension> fields = colony.getClientBuildingManager()
                    .getBuildingExtensions(extension -> extension.getBuildingExtensionType()
                        .equals(BuildingExtensionRegistries.farmField.get())
                        && extension.getPosition().equals(scarecrow.getBlockPos()));
                if (!fields.isEmpty() && fields.get(0) instanceof FarmField found)
                {
                    field = found;
                }
            }
        }
        return field;
    }

    /**
     * Side lengths are indexed by the direction's 2D data value, so each direction reads its own
     * slot.
     */
    private int size(final Direction direction)
    {
        return scarecrow.getFieldSize()[direction.get2DDataValue()];
    }

    /**
     * Sums every side, e.g. 3, 3, 2 and 2 give 10, leaving 10 of the TOTAL budget.
     */
    private int total()
    {
        int sum = 0;
        for (final int side : scarecrow.getFieldSize())
        {
            sum += side;
        }
        return sum;
    }

    /** The biome under the plot, read from the client level mirror. */
    @Nullable
    private Holder<Biome> biome()
    {
        // Null before the screen has a client or level, and callers then skip biome-dependent
        // work.
        return minecraft == null || minecraft.level == null
            ? null
            : minecraft.level.getBiome(scarecrow.getBlockPos());
    }

    /** The farmer assigned to this plot, or a note that there is none. */
    private Component farmer()
    {
        // Each missing piece, whether no colony, no field, an untaken field, no building or no
        // citizen, falls through to the "no farmer" text.
        final IColonyView colony = colony();
        final FarmField field = field();
        if (colony != null && field != null && field.isTaken())
        {
            final IBuildingView building = (IBuildingView) colony.getClientBuildingManager().getBuilding(field.getBuildingId());
            if (building != null)
            {
                // Takes the first assigned citizen id the building reports; which one comes first
                // depends on that collection's order.
                final Integer id = building.getAllAssignedCitizens().stream().findFirst().orElse(null);
                final ICitizenDataView view = id == null ? null : colony.getCitizen(id);
                if (view != null)
                {
                    return Component.translatable("com.minecolonies.coremod.gui.field.assignedfarmer",
                        ((ICitizen) view).getName());
                }
            }
        }
        return Component.translatable("com.minecolonies.coremod.gui.field.noassignedfarmer");
    }

    /**
     * Every seed-shaped item to offer: seeds, crop blocks, and
     * {@link ItemCrop}s the plot's biome can hold (all of them when the
     * biome is unknown).
     */
    private List<ItemStack> candidates()
    {
        // A preset list, when present, is adopted once and then cached like a computed one.
        if (candidates == null && previewCandidates != null)
        {
            candidates = previewCandidates;
        }
        // Computed once, with the biome read at that moment, so a later biome change does not
        // refresh the list.
        if (candidates == null)
        {
            final Holder<Biome> biome = biome();
            // Because && binds tighter than ||, the biome test applies only to ItemCrop items;
            // seeds-tagged items and crop-block items are always offered, and every ItemCrop is
            // offered when the biome is unknown.
            candidates = IColonyManager.getInstance().getCompatibilityManager().getListOfMatchingItems(
                stack -> stack.is(Tags.Items.SEEDS)
                    || stack.getItem() instanceof BlockItem item && item.getBlock() instanceof CropBlock
                    || stack.getItem() instanceof ItemCrop crop && (biome == null || crop.canBePlantedIn(biome)));
        }
        return candidates;
    }

    /** Rebuild the grid from the candidates that match the search. */
    private void applyFilter()
    {
        // Case-insensitive substring match on the display name using Locale.ROOT; an empty filter
        // keeps every candidate.
        final String lower = filter.toLowerCase(Locale.ROOT);
        final List<ItemStack> list = new ArrayList<>();
        for (final ItemStack stack : candidates())
        {
            if (lower.isEmpty() || stack.getHoverName().getString().toLowerCase(Locale.ROOT).contains(lower))
            {
                list.add(stack);
            }
        }
        grid.setItems(list);
        // Scrolling back to the top keeps a shorter result list from leaving the view past its
        // end.
        grid.scrollToTop();
    }

    /** Open straight onto the seed grid. */
    FieldScreen picking()
    {
        picking = true;
        return this;
    }

    @Override
    protected void init()
    {
        // Centres the panel; on a window smaller than the panel these offsets go negative.
        left = (width - WIDTH) / 2;
        top = (height - HEIGHT) / 2;
        // init runs again on every rebuild and resize, so maps from the previous layout are
        // cleared before new buttons are added.
        sizeButtons.clear();
        sizeLabels.clear();

        // Picking mode builds only the search box, the grid and Cancel, then returns early, so
        // sizeButtons and sizeLabels stay empty.
        if (picking)
        {
            search = addRenderableWidget(new EditBox(font, left + 9, top + 28, 302, 16,
                Component.translatable("dalnotor.townhall.search")));
            search.setHint(Component.translatable("dalnotor.townhall.search").withStyle(ChatFormatting.DARK_GRAY));
            // The saved text is restored before the responder is attached, so it does not trigger
            // a filter pass; applyFilter is called explicitly below.
            search.setValue(filter);
            search.setResponder(text ->
            {
                filter = text;
                applyFilter();
            });
            setInitialFocus(search);
            // The grid sits just below the search box, with its column count derived from a
            // 304-pixel width.
            grid.set(left + 8, top + 50, ItemGrid.columnsFor(304), 7);
            applyFilter();
            // Cancel returns to the main surface without changing the seed.
            addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), button -> setPicking(false))
                .bounds(left + WIDTH - 108, top + HEIGHT - 28, 100, 20).build());
            return;
        }

        final IColonyView colony = colony();
        if (colony != null)
        {
            // The seed can only be chosen with a colony view to send it through.
            addRenderableWidget(Button.builder(Component.translatable("dalnotor.field.choose"),
                    button -> setPicking(true))
                .bounds(left + 8, top + 76, 124, 20).build());
        }

        // The four size controls sit just outside the plot preview, so each
        // grows the side it touches.
        final int cx = planX() + PLAN / 2;
        // Each horizontal cluster is 24 + 2 × SMALL = 52 px wide, so starting at cx − 26 centres
        // it; each vertical cluster is 3 × SMALL = 42 px tall, so starting at cy − 21 centres it.
        final int cy = planY() + PLAN / 2;
        // North sits 3 px above the preview and south 3 px below it; west and east sit 6 px to
        // either side.
        sizeControls(Direction.NORTH, cx - SMALL - 12, planY() - SMALL - 3, false);
        sizeControls(Direction.SOUTH, cx - SMALL - 12, planY() + PLAN + 3, false);
        sizeControls(Direction.WEST, planX() - SMALL - 6, cy - SMALL - 7, true);
        sizeControls(Direction.EAST, planX() + PLAN + 6, cy - SMALL - 7, true);

        addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> onClose())
            .bounds(left + 8, top + HEIGHT - 28, 124, 20).build());
        // Sets the initial enabled state from the current sizes and total.
        updateButtons();
    }

    private int planX()
    {
        // Puts the preview at panel x 183 to 279, which leaves room for the east cluster at 285 to
        // 299 inside the 320-pixel panel.
        return left + 150 + 33;
    }

    private int planY()
    {
        return top + 58;
    }

    /** A horizontal or vertical +/- cluster for one side of the plot. */
    private void sizeControls(final Direction direction, final int x, final int y, final boolean vertical)
    {
        final Button minus;
        final Button plus;
        // Vertical clusters put + on top and − below, leaving one SMALL-high gap between them for
        // the digit.
        if (vertical)
        {
            plus = addRenderableWidget(Button.builder(Component.literal("+"), button -> resize(direction, 1))
                .bounds(x, y, SMALL, SMALL).build());
            minus = addRenderableWidget(Button.builder(Component.literal("-"), button -> resize(direction, -1))
                .bounds(x, y + SMALL + SMALL, SMALL, SMALL).build());
            // digit x, digit y, then the hover box x, y, width, height: the
            // digit draws between the two buttons, the box covers the whole stack.
            sizeLabels.put(direction, new int[] {x + SMALL / 2, y + SMALL + 3, x, y, SMALL, SMALL + SMALL + SMALL});
        }
        else
        {
            // Horizontal clusters put − on the left and + on the right, leaving a 24-pixel gap for
            // the digit.
            minus = addRenderableWidget(Button.builder(Component.literal("-"), button -> resize(direction, -1))
                .bounds(x, y, SMALL, SMALL).build());
            plus = addRenderableWidget(Button.builder(Component.literal("+"), button -> resize(direction, 1))
                .bounds(x + SMALL + 24, y, SMALL, SMALL).build());
            // The digit is centred at x + SMALL + 12, the middle of the gap, and the hover box
            // spans the whole 52-pixel row.
            sizeLabels.put(direction, new int[] {x + SMALL + 24 / 2, y + 3, x, y, 24 + SMALL + SMALL, SMALL});
        }
        // Stored as minus then plus; updateButtons relies on this order.
        sizeButtons.put(direction, new Button[] {minus, plus});
    }

    private void updateButtons()
    {
        final int total = total();
        for (final Map.Entry<Direction, Button[]> entry : sizeButtons.entrySet())
        {
            final int side = size(entry.getKey());
            // A side never shrinks below 1.
            entry.getValue()[0].active = side > 1;
            // Growth needs room both on this side and in the total, e.g. at a total of 20 every +
            // is disabled even for a side of 5.
            entry.getValue()[1].active = side < MAX_SIDE && total < TOTAL;
        }
    }

    /** One +/- step, bounded by the side and total limits, sent to the server. */
    private void resize(final Direction direction, final int delta)
    {
        // The limits are checked again here because a click can arrive before updateButtons has
        // refreshed the states.
        final int value = size(direction) + delta;
        // Shrinking is allowed even when the total is at its cap; e.g. a side of 1 with delta −1
        // gives 0 and is rejected.
        if (value < 1 || value > MAX_SIDE || delta > 0 && total() >= TOTAL)
        {
            return;
        }
        try
        {
            // Updating the local copy first lets the preview, the digits and the button states
            // change at once.
            scarecrow.setFieldSize(direction, value);
        }
        catch (final RuntimeException skew)
        {
            // The local size is only a preview; the packet below still carries the change.
        }
        // The message carries the new absolute length, not the step.
        new FarmFieldPlotResizeMessage(value, direction, scarecrow.getBlockPos()).sendToServer();
        updateButtons();
    }

    private void setPicking(final boolean picking)
    {
        // rebuildWidgets clears every widget and reruns init, so the new mode gets its own layout.
        this.picking = picking;
        rebuildWidgets();
    }

    // --- interaction -----------------------------------------------------------------

    /** A seed was picked: grow it in the field. */
    private void setSeed(final ItemStack stack)
    {
        final IColonyView colony = colony();
        final FarmField field = field();
        // Without a colony or a field, choosing a seed only closes the picker.
        if (colony != null && field != null)
        {
            new FarmFieldUpdateSeedMessage(colony, stack, field.getPosition()).sendToServer();
            // Mirrors the choice locally so the main surface shows it without waiting for the
            // server.
            field.setSeed(stack);
        }
        setPicking(false);
    }

    // --- rendering -------------------------------------------------------------------

    @Override
    public void renderBackground(final GuiGraphics g, final int mouseX, final int mouseY, final float partialTick)
    {
        // Dims the world behind the screen, then draws the panel frame over it.
        renderTransparentBackground(g);
        Gui.panel(g, left, top, WIDTH, HEIGHT);
    }

    @Override
    public void render(final GuiGraphics g, final int mouseX, final int mouseY, final float partialTick)
    {
        // Cleared every frame, so only this frame's hover produces a tooltip.
        tooltip.clear();
        // The scarecrow icon beside the title.
        super.render(g, mouseX, mouseY, partialTick);
        g.renderItem(new ItemStack(scarecrow.getBlockState().getBlock().asItem()), left + 8, top + 7);

        // A LinkageError or RuntimeException while drawing either mode is reported and closes the
        // screen, and the tooltip is then skipped for that frame.
        try
        {
            if (picking)
            {
                g.drawString(font, Gui.fit(font,
                        Component.translatable("com.minecolonies.coremod.gui.field.selectseed"), WIDTH - 36),
                    left + 28, top + 11, 0xFF404040, false);
                final FarmField field = field();
                // The grid highlights every stack of the same item as the current seed; with no
                // field nothing matches the empty stack.
                final ItemStack current = field == null ? ItemStack.EMPTY : field.getSeed();
                grid.render(g, font, mouseX, mouseY, tooltip,
                    stack -> ItemStack.isSameItem(stack, current));
                // Shown when the search leaves no candidates.
                if (grid.items().isEmpty())
                {
                    g.drawString(font, Component.translatable("dalnotor.field.no_seed_match"),
                        left + 9, top + 56, 0xFF555555, false);
                }
            }
            else
            {
                renderMain(g, mouseX, mouseY);
            }
        }
        catch (final LinkageError | RuntimeException e)
        {
            HutScreens.report(e);
            onClose();
            return;
        }
        tooltip.render(g, font, mouseX, mouseY);
    }

    private void renderMain(final GuiGraphics g, final int mouseX, final int mouseY)
    {
        g.drawString(font, Gui.fit(font, title, WIDTH - 36), left + 28, top + 11, 0xFF404040, false);

        final IColonyView colony = colony();
        // The left column starts at x + 8 and is 124 px wide; the text below is fitted or wrapped
        // to this width.
        final int lx = left + 8;
        final int lw = 124;
        if (colony == null)
        {
            // Without a colony view, explain that instead of showing the seed.
            int ty = top + 32;
            // Wraps the message to the column width at 10 px per line.
            for (final FormattedCharSequence line : font.split(
                Component.translatable("com.minecolonies.coremod.gui.workerhuts.fields.notincolony"), lw))
            {
                g.drawString(font, line, lx, ty, 0xFF404040, false);
                ty += 10;
            }
        }
        else
        {
            g.drawString(font, Component.translatable("dalnotor.field.seed"), lx, top + 30, 0xFF404040, false);
            final FarmField field = field();
            final ItemStack seed = field == null ? ItemStack.EMPTY : field.getSeed();
            // The slot is 18 × 18, with the item drawn 1 px in, and the hover test below uses the
            // same box.
            Gui.slot(g, lx, top + 42);
            if (!seed.isEmpty())
            {
                g.renderItem(seed, lx + 1, top + 43);
                if (Gui.inside(mouseX, mouseY, lx, top + 42, 18, 18))
                {
                    tooltip.set(seed);
                }
            }
            final Component seedName = seed.isEmpty()
                ? Component.translatable("dalnotor.hut.fields.no_seed") : seed.getHoverName();
            // The name gets the 100 px to the right of the slot, greyed when there is no seed.
            g.drawString(font, Gui.fit(font, seedName, lw - 24),
                lx + 23, top + 47, seed.isEmpty() ? 0xFF555555 : 0xFF404040, false);

            // The assigned farmer, if any.
            g.drawString(font, Gui.fit(font, farmer(), 124), lx, top + 108, 0xFF404040, false);
        }

        // The field's conditions: the biome and its crop climate tags.
        final Holder<Biome> biome = biome();
        if (biome != null)
        {
            // A biome holder without a registry key skips the name line but still gets its climate
            // tags.
            final ResourceLocation id = biome.unwrapKey().map(ResourceKey::location).orElse(null);
            if (id != null)
            {
                // Builds the standard biome translation key, e.g. minecraft:plains gives
                // biome.minecraft.plains, and falls back to the raw path when no translation
                // exists.
                final String key = "biome." + id.getNamespace() + "." + id.getPath();
                final Component name = Component.translatable("com.minecolonies.core.biome").append(
                    I18n.exists(key) ? Component.translatable(key) : Component.literal(id.getPath()));
                g.drawString(font, Gui.fit(font, name, lw), lx, top + 124, 0xFF555555, false);
            }
            // Each matching tag becomes a sibling, with a comma inserted before every one after
            // the first.
            final MutableComponent climate = Component.empty();
            for (final TagKey<Biome> tag : ModTags.cropBiomeTags)
            {
                if (biome.is(tag))
                {
                    if (!climate.getSiblings().isEmpty())
                    {
                        climate.append(", ");
                    }
                    climate.append(Component.translatable("com.minecolonies.core.tag.crop.biome."
                        + tag.location().getPath()));
                }
            }
            // Drawn only when at least one tag matched, wrapped to the column and cut to three
            // lines.
            if (!climate.getSiblings().isEmpty())
            {
                final List<FormattedCharSequence> lines = font.split(climate, lw);
                for (int i = 0; i < Math.min(3, lines.size()); i++)
                {
                    g.drawString(font, lines.get(i), lx, top + 136 + 10 * i, 0xFF555555, false);
                }
            }
        }

        renderPlan(g, mouseX, mouseY);
    }

    /** The plot, drawn from above: the ground, the tilled rows, the hut, the sides' sizes. */
    private void renderPlan(final GuiGraphics g, final int mouseX, final int mouseY)
    {
        final int px = planX();
        final int py = planY();
        g.drawString(font, Component.translatable("dalnotor.field.size"), left + 150, top + 30, 0xFF404040, false);

        Gui.inset(g, px, py, PLAN, PLAN);

        final int north = size(Direction.NORTH);
        final int south = size(Direction.SOUTH);
        final int west = size(Direction.WEST);
        final int east = size(Direction.EAST);
        // Each side counts blocks out from the scarecrow, plus its own block, e.g. west 3 and east
        // 4 give 8 wide.
        final int blocksW = west + east + 1;
        final int blocksH = north + south + 1;
        // The largest whole-pixel cell that fits both dimensions into 88 px, at least 1, e.g. 8 ×
        // 11 blocks give min(11, 8) = 8 px.
        final int cell = Math.max(1, Math.min((PLAN - 8) / blocksW, (PLAN - 8) / blocksH));
        final int fw = cell * blocksW;
        final int fh = cell * blocksH;
        // Centres the plot in the preview, e.g. fw 64 gives a 16 px margin each side.
        final int fx = px + (PLAN - fw) / 2;
        final int fy = py + (PLAN - fh) / 2;

        // The plot: the ground, with a tinted strip on every other row.
        g.fill(fx, fy, fx + fw, fy + fh, 0xFF5B3A1E);
        for (int row = 0; row < blocksH; row++)
        {
            // Even rows get a green strip half a cell tall, at least 1 px.
            if (row % 2 == 0)
            {
                g.fill(fx, fy + row * cell, fx + fw, fy + row * cell + Math.max(1, cell / 2), 0xFF6E9A2E);
            }
        }
        // The scarecrow's cell sits west cells from the left and north cells from the top, which
        // puts north at the top of the preview.
        final int sx = fx + west * cell;
        final int sy = fy + north * cell;
        g.renderOutline(fx, fy, fw, fh, 0xFF2E1D0F);

        // The icon is 8 to 16 px, centred on the scarecrow's cell; on cells smaller than 8 px it
        // spills over its neighbours.
        final int icon = Math.max(8, Math.min(16, cell));
        VanillaIcons.item(g, new ItemStack(scarecrow.getBlockState().getBlock().asItem()),
            sx + (cell - icon) / 2, sy + (cell - icon) / 2, icon);

        g.drawString(font, "N", px + 3, py + 3, 0xFFFFFFFF, true);

        // Empty in picking mode, but renderPlan is only reached from the main surface.
        for (final Map.Entry<Direction, int[]> entry : sizeLabels.entrySet())
        {
            final int[] box = entry.getValue();
            final String digit = Integer.toString(size(entry.getKey()));
            g.drawString(font, digit, box[0] - font.width(digit) / 2 + 1, box[1], 0xFF404040, false);
            if (Gui.inside(mouseX, mouseY, box[2], box[3], box[4], box[5]))
            {
                // Three lines: the side's own name from its serialized direction name, where it
                // lies relative to the player, and the per-side size hint.
                tooltip.set(List.of(Component.translatable("com.minecolonies.coremod.gui.field." + entry.getKey().getSerializedName()),
                    Component.translatable(relativeKey(entry.getKey())).withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC),
                    Component.translatable("dalnotor.field.size_hint", MAX_SIDE).withStyle(ChatFormatting.GRAY)));
            }
        }

        final Component dims = Component.translatable("dalnotor.field.dimensions", blocksW, blocksH);
        // Placed below the south buttons, which end at py + PLAN + 17.
        g.drawString(font, dims, px + PLAN / 2 - font.width(dims) / 2, py + PLAN + SMALL + 8, 0xFF555555, false);
        // This local shadows the left field; it shows the remaining budget, TOTAL minus the
        // current sum.
        final Component left = Component.translatable("dalnotor.field.left", TOTAL - total());
        g.drawString(font, left, px + PLAN / 2 - font.width(left) / 2, py + PLAN + SMALL + 19, 0xFF555555, false);
    }

    /** Where a side of the plot lies relative to the player's facing. */
    private String relativeKey(final Direction direction)
    {
        if (minecraft == null || minecraft.player == null)
        {
            // No player to face from.
            return "com.minecolonies.coremod.gui.field.near";
        }
        // Directions come ordered by how closely the player looks along them; when the closest is
        // vertical, the next entry is used instead.
        final Direction[] looks = Direction.orderedByNearest(minecraft.player);
        final Direction facing = looks[0].getAxis() == Direction.Axis.Y ? looks[1] : looks[0];
        // Adding 5 keeps the operand positive so % stays non-negative, and −1 maps the result to
        // −1..2, with −1 falling to default; e.g. facing north, the opposite is south (0), so west
        // (1) gives 0 (near), east (3) gives 1 (right) and north (2) gives 2 (opposite).
        return switch ((facing.getOpposite().get2DDataValue() - direction.get2DDataValue() + 5) % 4 - 1)
        {
            case 0 -> "com.minecolonies.coremod.gui.field.near";
            case 1 -> "com.minecolonies.coremod.gui.field.to_right";
            case 2 -> "com.minecolonies.coremod.gui.field.opposite";
            default -> "com.minecolonies.coremod.gui.field.to_left";
        };
    }

    // --- input -----------------------------------------------------------------------

    @Override
    public boolean mouseClicked(final double mouseX, final double mouseY, final int button)
    {
        if (picking)
        {
            // The grid gets the click first; only when it does not claim it is the item under the
            // cursor considered.
            if (grid.mouseClicked(mouseX, mouseY))
            {
                return true;
            }
            final ItemStack hit = grid.itemAt(mouseX, mouseY);
            if (button == 0 && hit != null && !hit.isEmpty())
            {
                Gui.clickSound();
                // Only a left click picks a seed, and the seed sent is a one-item copy of the
                // shown stack.
                setSeed(hit.copyWithCount(1));
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(final double mouseX, final double mouseY, final int button, final double dx, final double dy)
    {
        // && binds first, so the grid only sees drags in picking mode, and unclaimed drags go to
        // the screen.
        return picking && grid.mouseDragged(mouseY) || super.mouseDragged(mouseX, mouseY, button, dx, dy);
    }

    @Override
    public boolean mouseReleased(final double mouseX, final double mouseY, final int button)
    {
        // The grid hears every release, whatever the mode.
        grid.mouseReleased();
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(final double mouseX, final double mouseY, final double scrollX, final double scrollY)
    {
        return picking && grid.mouseScrolled(mouseX, mouseY, scrollY)
            || super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(final int key, final int scanCode, final int modifiers)
    {
        // Escape in the picker returns to the main surface instead of closing the screen.
        if (picking && key == GLFW.GLFW_KEY_ESCAPE)
        {
            setPicking(false);
            return true;
        }
        return super.keyPressed(key, scanCode, modifiers);
    }

    @Override
    public boolean isPauseScreen()
    {
        // Returning false keeps a singleplayer game running while the screen is open.
        return false;
    }
}
