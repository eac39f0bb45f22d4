/*
 * Shows the blueprints of one hut block by driving a wrapped building browser window and reading
 * its private state by reflection. The constructor reads the window's block and opens it. Then,
 * while no entries exist, each tick calls the window's onUpdate. Once "futureBuildings" is null
 * and "buildings" is a list, each record is copied into a local Entry, and creative-only entries
 * are dropped for players not in creative. Until then, render shows a progress bar from the
 * window's counters; afterwards it shows the fixed list, and any reflective or runtime failure in
 * tick reports the error and closes the screen.
 */
package fr.dalnotor.client.dialog;

import com.ldtteam.structurize.storage.StructurePackMeta;
import com.minecolonies.api.blocks.AbstractBlockHut;
import com.minecolonies.core.client.gui.AbstractWindowSkeleton;
import com.minecolonies.core.client.gui.WindowBuildingBrowser;

import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.ScrollArea;
import fr.dalnotor.client.citizen.Tooltip;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.RecordComponent;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/**
 * Building Browser: the blueprints of one hut block. Ungrouped list, a
 * progress bar while loading, parents in green and creative-only entries in
 * purple.
 *
 * Loading is driven from tick() by calling the wrapped window's onUpdate.
 */
public final class BuildingBrowserScreen extends Screen
{
    /**
     * Panel size, and the row height that fits two text lines.
     */
    private static final int WIDTH = 340;
    private static final int HEIGHT = 230;
    private static final int ROW = 22;

    /**
     * Components must stay in the same order as the browser's record, because entry() copies them
     * by position: pack meta, path, levels, size, parent flag, creative-only flag.
     */
    private record Entry(String pack,
        String path,
        Set<Integer> levels,
        BlockPos size,
        boolean parent,
        boolean invisible)
    {
    }

    private final AbstractWindowSkeleton window;
    private final ScrollArea list = new ScrollArea();
    private final Tooltip tooltip = new Tooltip();
    /**
     * Hut block read from the window once; it gives the header icon and title.
     */
    private final Block block;

    /**
     * Null while loading; set once in tick, after which tick no longer calls onUpdate.
     */
    private List<Entry> entries;
    private int left;
    private int top;

    /**
     * Throws if the window has no readable "block" field. onOpened is called right away, so that
     * the window's loading can begin before the first tick.
     */
    public BuildingBrowserScreen(final AbstractWindowSkeleton window)
        throws ReflectiveOperationException
    {
        super(Component.empty());
        this.window = window;
        this.block = (Block) DialogScreens.field(window, "block");
        window.onOpened();
    }

    @Override
    public void tick()
    {
        if (this.entries != null)
        {
            return;
        }
        try
        {
            this.window.onUpdate();
            // Loading counts as finished only when the pending field has been cleared and the
            // result field holds a list.
            if (DialogScreens.field(this.window, "futureBuildings") == null
                && DialogScreens.field(this.window,
                    "buildings") instanceof final List<?> list)
            {
                // Without a client or player, the player is treated as not creative, so
                // creative-only entries are hidden.
                final boolean creative = this.minecraft != null
                    && this.minecraft.player != null
                    && this.minecraft.player.isCreative();
                final List<Entry> read = new ArrayList<>();
                for (final Object info : list)
                {
                    final Entry entry = entry(info);
                    if (creative || !entry.invisible())
                    {
                        read.add(entry);
                    }
                }
                this.entries = read;
            }
        }
        catch (ReflectiveOperationException | LinkageError | RuntimeException e)
        {
            // Any failure, including a broken record layout, reports the error and closes the
            // screen instead of retrying on every tick.
            DialogScreens.report(e);
            this.onClose();
        }
    }

    /**
     * Reads up to six record components in declaration order through their accessors, made
     * accessible because the record type is private to the window. With fewer components the
     * missing slots stay null, and unboxing them throws a runtime error that tick catches.
     */
    private static Entry entry(final Object info)
        throws ReflectiveOperationException
    {
        final Object[] values = new Object[6];
        final RecordComponent[] components =
            info.getClass().getRecordComponents();
        for (int i = 0; i < components.length && i < values.length; i++)
        {
            final Method accessor =
                components[i].getAccessor();
            accessor.setAccessible(true);
            values[i] = accessor.invoke(info);
        }
        return new Entry(
            ((StructurePackMeta) values[0]).getName(),
            (String) values[1],
            (Set<Integer>) values[2],
            (BlockPos) values[3],
            (Boolean) values[4],
            (Boolean) values[5]);
    }

    /**
     * Fraction of loading done, clamped to 0..1. For example, 30 done of 120 gives 0.25, and a
     * total of zero or less gives 0. Any reflective or runtime failure also yields 0, so the bar
     * stays empty instead of breaking render.
     */
    private float progress()
    {
        try
        {
            final int done = ((AtomicInteger) DialogScreens
                .field(this.window, "currentProgress")).get();
            final Field total =
                WindowBuildingBrowser.class.getDeclaredField("totalProgress");
            total.setAccessible(true);
            final int all = total.getInt(this.window);
            return all <= 0 ? 0f : Math.min(1f, (float) done / all);
        }
        catch (ReflectiveOperationException | RuntimeException e)
        {
            return 0f;
        }
    }

    @Override
    protected void init()
    {
        this.left = (this.width - WIDTH) / 2;
        this.top = (this.height - HEIGHT) / 2;
        this.addRenderableWidget(Button
            .builder(Component.translatable("gui.done"), b -> this.onClose())
            .bounds(this.left + 8, this.top + HEIGHT - 26, WIDTH - 16, 20)
            .build());
    }

    @Override
    public void removed()
    {
        try
        {
            this.window.onClosed();
        }
        catch (LinkageError | RuntimeException ignored)
        {
        }
    }

    @Override
    public void renderBackground(final GuiGraphics g, final int mouseX,
        final int mouseY, final float partialTick)
    {
        this.renderTransparentBackground(g);
        Gui.panel(g, this.left, this.top, WIDTH, HEIGHT);
    }

    /**
     * Takes the first and last items in iteration order as min and max, so it assumes the set
     * iterates in ascending order. It must not be given an empty set, which render avoids. A
     * single value gives "3", a gap-free set {1..5} gives "1-5", and {1, 3, 5} gives "1,3,5".
     */
    private static String levels(final Set<Integer> levels)
    {
        final List<Integer> list = new ArrayList<>(levels);
        if (list.size() == 1)
        {
            return String.valueOf(list.get(0));
        }
        final int min = list.get(0);
        final int max = list.get(list.size() - 1);
        if (list.size() == max - min + 1)
        {
            return min + "-" + max;
        }
        return String.join(",",
            list.stream().map(String::valueOf).toList());
    }

    @Override
    public void render(final GuiGraphics g, final int mouseX, final int mouseY,
        final float partialTick)
    {
        super.render(g, mouseX, mouseY, partialTick);
        this.tooltip.clear();

        // The title is fitted to WIDTH - 36, leaving room for the 16-pixel icon drawn at left + 8.
        g.renderItem(new ItemStack(this.block), this.left + 8, this.top + 7);
        final Component name = this.block instanceof AbstractBlockHut<?> hut
            ? hut.getBlueprintDisplayName()
            : this.block.getName();
        g.drawString(this.font,
            Gui.fit(this.font, Component.translatable(
                "dalnotor.browser.title", name), WIDTH - 36),
            this.left + 28, this.top + 11, 0xFF404040, false);

        final int listTop = this.top + 30;
        // While loading, only the text and the progress bar are drawn, with no list and no
        // tooltip.
        if (this.entries == null)
        {
            g.drawString(this.font,
                Component.translatable(
                    "com.minecolonies.command.gui.browsebuilding.loading"),
                this.left + 9, listTop + 4, 0xFF404040, false);
            Gui.bar(g, this.left + 8, listTop + 16, WIDTH - 16,
                this.progress());
            return;
        }

        // The entry count is drawn right-aligned at 9 pixels inside the panel's right edge.
        g.drawString(this.font, Component.translatable(
            "dalnotor.browser.count", this.entries.size()),
            this.left + WIDTH - 9 - this.font.width(
                Component.translatable("dalnotor.browser.count",
                    this.entries.size())),
            this.top + 11, 0xFF555555, false);

        // The list fills from top + 30 down to 32 pixels above the bottom, leaving room for Done.
        this.list.set(this.left + 8, listTop, WIDTH - 16,
            this.top + HEIGHT - 32 - listTop, this.entries.size() * ROW, ROW);
        this.list.begin(g);
        // The empty message is drawn inside the clipped list, and the loop below then runs zero
        // times.
        if (this.entries.isEmpty())
        {
            g.drawString(this.font,
                Component.translatable("dalnotor.browser.none"),
                this.list.listX() + 4, this.list.visibleTop() + 6, 0xFFAAAAAA,
                true);
        }
        for (int i = 0; i < this.entries.size(); i++)
        {
            final int rowY = this.list.listY() + i * ROW;
            if (rowY + ROW < this.list.visibleTop()
                || rowY > this.list.visibleBottom())
            {
                continue;
            }

            final Entry entry = this.entries.get(i);
            final boolean hovered =
                this.list.hover(g, mouseX, mouseY, rowY, ROW);
            // A creative-only entry is purple even when it is also a parent; otherwise parents are
            // green and the rest white.
            final int colour = entry.invisible() ? 0xFFFF55FF
                : entry.parent() ? 0xFF55FF55 : 0xFFFFFFFF;
            final String size = entry.size().getX() + "×"
                + entry.size().getY() + "×" + entry.size().getZ();
            final int sizeX =
                this.list.listX() + this.list.listWidth() - 4 - this.font.width(size);
            // Only the last path segment is shown on the row; the full path appears in the
            // tooltip.
            final String[] parts = entry.path().split("/");
            g.drawString(this.font,
                Gui.fit(this.font, Component.literal(parts[parts.length - 1]),
                    sizeX - 6 - (this.list.listX() + 4)),
                this.list.listX() + 4, rowY + 2, colour, true);
            g.drawString(this.font, size, sizeX, rowY + 2, 0xFFAAAAAA, true);
            // The second line shows the pack alone, or the pack followed by the formatted levels
            // when the entry has any.
            final Component second = entry.levels().isEmpty()
                ? Component.literal(entry.pack())
                : Component.literal(entry.pack() + " · ").append(Component
                    .translatable("dalnotor.browser.levels",
                        levels(entry.levels())));
            g.drawString(this.font, Gui.fit(this.font, second,
                this.list.listWidth() - 8), this.list.listX() + 4, rowY + 12,
                0xFFAAAAAA, true);

            if (hovered)
            {
                final List<Component> lines = new ArrayList<>();
                lines.add(Component.literal(entry.path()));
                lines.add(Component.literal(entry.pack())
                    .withStyle(ChatFormatting.GRAY));
                if (entry.parent())
                {
                    lines.add(Component.translatable(
                        "dalnotor.browser.contains")
                        .withStyle(ChatFormatting.GREEN));
                }
                if (entry.invisible())
                {
                    lines.add(Component.translatable(
                        "dalnotor.buildtool.creative")
                        .withStyle(ChatFormatting.LIGHT_PURPLE));
                }
                this.tooltip.set(lines);
            }
        }
        this.list.end(g);
        // Drawn last, outside the list's clipping, so the tooltip is not cut at the list edges.
        this.tooltip.render(g, this.font, mouseX, mouseY);
    }

    @Override
    public boolean mouseClicked(final double mouseX, final double mouseY,
        final int button)
    {
        // The list gets the first chance at the click; the Done button is reached through super
        // only when the list does not consume it.
        return this.list.mouseClicked(mouseX, mouseY)
            || super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(final double mouseX, final double mouseY,
        final int button, final double dragX, final double dragY)
    {
        return this.list.mouseDragged(mouseY)
            || super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(final double mouseX, final double mouseY,
        final int button)
    {
        // Released every time, so a drag on the list ends wherever the button is let go.
        this.list.mouseReleased();
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(final double mouseX, final double mouseY,
        final double scrollX, final double scrollY)
    {
        return this.list.mouseScrolled(mouseX, mouseY, scrollY)
            || super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean isPauseScreen()
    {
        // Keeps the game running while the browser loads and is open.
        return false;
    }
}
