/*
 * Presents two analyzer selections side by side on top of a wrapped analyzer window, which keeps
 * all the real state. Each frame, each column reads its selected result from the window class's
 * static fields by reflection. It draws that result's name, its stats and a scrollable list of its
 * blocks. The column's arrow and select buttons find the window's own button with the matching id
 * inside its "left" or "right" box and click it, then rebuild the widgets. Mouse input goes to the
 * left list, then the right list, then normal handling, and closing the screen forwards onClosed
 * to the window.
 */
package fr.dalnotor.client.dialog;

import com.ldtteam.blockui.controls.Button;
import com.ldtteam.blockui.views.Box;
import com.minecolonies.api.crafting.ItemStorage;
import com.minecolonies.core.client.gui.AbstractWindowSkeleton;
import com.minecolonies.core.client.gui.WindowSchematicAnalyzer;
import com.minecolonies.core.util.SchemAnalyzerUtil;

import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.ScrollArea;
import fr.dalnotor.client.citizen.Tooltip;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Scan Analyzer: the two selections side by side, each column with its own
 * schematic selector and block list.
 *
 * GOTCHA: the selected schematics are STATIC fields of the analyzer window,
 * read reflectively.
 */
public final class AnalyzerScreen extends Screen
{
    /**
     * Panel size in pixels; the panel is centred on the screen in init.
     */
    private static final int WIDTH = 400;
    private static final int HEIGHT = 230;
    /**
     * Height of one block row in the scroll lists, used for the content height, the visibility
     * test and hover.
     */
    private static final int ROW = 18;

    /**
     * Wrapped analyzer window that receives forwarded button clicks and the close notification.
     */
    private final AbstractWindowSkeleton window;
    /**
     * One scroll area per column, index 0 for the left and 1 for the right; as fields, their
     * scroll state lasts across frames and rebuilds.
     */
    private final ScrollArea[] lists =
        {new ScrollArea(), new ScrollArea()};
    private final Tooltip tooltip = new Tooltip();

    /**
     * Top-left corner of the panel, recomputed in init whenever the screen is resized or rebuilt.
     */
    private int left;
    private int top;

    public AnalyzerScreen(final AbstractWindowSkeleton window)
    {
        super(Component.translatable("item.minecolonies.scan_analyzer"));
        this.window = window;
    }

    /**
     * Reads the static field with get(null), so no window instance is needed, and it is looked up
     * again on every call. Any reflective or runtime failure returns null, which renderSide treats
     * as "nothing selected".
     */
    @Nullable
    private static SchemAnalyzerUtil.SchematicAnalyzationResult selected(
        final boolean right)
    {
        try
        {
            final Field field = WindowSchematicAnalyzer.class.getDeclaredField(
                right ? "selectedRight" : "selectedLeft");
            field.setAccessible(true);
            return (SchemAnalyzerUtil.SchematicAnalyzationResult) field.get(null);
        }
        catch (ReflectiveOperationException | RuntimeException e)
        {
            return null;
        }
    }

    /**
     * Does nothing when the box or the button id is absent; a matching button is clicked on the
     * wrapped window and then rebuildWidgets re-runs init.
     */
    private void press(final boolean right, final String id)
    {
        final Box box = (Box) this.window
            .findPaneOfTypeByID(right ? "right" : "left", Box.class);
        final Button button = box == null ? null
            : (Button) box.findPaneOfTypeByID(id, Button.class);
        if (button != null)
        {
            this.window.onButtonClicked(button);
            this.rebuildWidgets();
        }
    }

    /**
     * 24 pixels are left for an 8-pixel left margin, an 8-pixel gap and an 8-pixel right margin:
     * (400 - 24) / 2 = 188.
     */
    private int columnWidth()
    {
        return (WIDTH - 24) / 2;
    }

    /**
     * The left column starts at left + 8, and the right column at left + 8 + 188 + 8 = left + 204.
     */
    private int columnX(final boolean right)
    {
        return this.left + 8 + (right ? this.columnWidth() + 8 : 0);
    }

    @Override
    protected void init()
    {
        this.left = (this.width - WIDTH) / 2;
        this.top = (this.height - HEIGHT) / 2;

        // Per column, a 20-pixel arrow sits at each end of the row at top + 24 and a full-width
        // select button sits at top + 48. This leaves x + 22 to x + w - 22 for the name drawn in
        // renderSide.
        for (final boolean right : new boolean[]{false, true})
        {
            final int x = this.columnX(right);
            final int w = this.columnWidth();
            this.addRenderableWidget(net.minecraft.client.gui.components.Button
                .builder(Component.literal("◀"),
                    b -> this.press(right, "selectleft"))
                .bounds(x, this.top + 24, 20, 20).build());
            this.addRenderableWidget(net.minecraft.client.gui.components.Button
                .builder(Component.literal("▶"),
                    b -> this.press(right, "selectright"))
                .bounds(x + w - 20, this.top + 24, 20, 20).build());
            this.addRenderableWidget(net.minecraft.client.gui.components.Button
                .builder(Component.translatable(
                    "com.minecolonies.coremod.gui.analyzer.select"),
                    b -> this.press(right, "selectschematic"))
                .bounds(x, this.top + 48, w, 20).build());
        }

        // Done clicks the window's own "cancel" button when it has one, so the window handles the
        // close; otherwise it closes this screen directly.
        this.addRenderableWidget(net.minecraft.client.gui.components.Button
            .builder(Component.translatable("gui.done"), b ->
        {
            final Button cancel = (Button) this.window
                .findPaneOfTypeByID("cancel", Button.class);
            if (cancel != null)
            {
                this.window.onButtonClicked(cancel);
            }
            else
            {
                this.onClose();
            }
        })
            .bounds(this.left + 8, this.top + HEIGHT - 26, WIDTH - 16, 20)
            .build());
    }

    @Override
    public void removed()
    {
        // Errors from the wrapped window are swallowed, so a failing onClosed cannot stop this
        // screen from being removed.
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

    @Override
    public void render(final GuiGraphics g, final int mouseX, final int mouseY,
        final float partialTick)
    {
        // Draws the background and widgets first, then the text on top. The tooltip is cleared
        // here, filled while the columns are drawn, and drawn last so it sits above everything.
        super.render(g, mouseX, mouseY, partialTick);
        this.tooltip.clear();

        g.drawString(this.font, this.getTitle(), this.left + 8, this.top + 9,
            0xFF404040, false);
        for (final boolean right : new boolean[]{false, true})
        {
            this.renderSide(g, mouseX, mouseY, right);
        }
        this.tooltip.render(g, this.font, mouseX, mouseY);
    }

    /**
     * Prefers the path plus the last file-name segment when both are known. For example, path
     * "blueprints/minecolonies/pack/huts" with file "x/builder.blueprint" becomes
     * "pack/huts/builder". Backslashes are turned into slashes after that.
     */
    private static Component name(
        final SchemAnalyzerUtil.SchematicAnalyzationResult result)
    {
        String name = result.blueprint.getName();
        if (result.blueprint.getFileName() != null
            && result.blueprint.getFilePath() != null)
        {
            final String[] split = result.blueprint.getFileName().split("/");
            name = result.blueprint.getFilePath().toString()
                .replace("blueprints/minecolonies/", "") + "/"
                + split[split.length - 1];
        }
        name = name.replace(".blueprint", "").replace('\\', '/');
        return Component.literal(name);
    }

    private void renderSide(final GuiGraphics g, final int mouseX,
        final int mouseY, final boolean right)
    {
        final int x = this.columnX(right);
        final int w = this.columnWidth();
        final SchemAnalyzerUtil.SchematicAnalyzationResult result =
            selected(right);

        // The name is fitted to w - 48, a little inside the 44 pixels taken by the two arrows.
        final Component name = result == null
            ? Component.translatable("dalnotor.analyzer.none")
            : name(result);
        g.drawCenteredString(this.font, Gui.fit(this.font, name, w - 48),
            x + w / 2, this.top + 30, 0xFF404040);
        // The hover area matches the gap between the arrows, and a tooltip is shown only when
        // there is a real name.
        if (Gui.inside(mouseX, mouseY, x + 22, this.top + 24, w - 44, 20)
            && result != null)
        {
            this.tooltip.set(name);
        }
        if (result == null)
        {
            return;
        }

        // Four stat lines start at top + 74, each 11 pixels apart, with 14 pixels before the list.
        int ty = this.top + 74;
        g.drawString(this.font,
            Component.translatable(
                "com.minecolonies.coremod.gui.analyzer.complexity",
                Component.literal(String.valueOf(result.costScore))
                    .withStyle(ChatFormatting.DARK_RED)),
            x + 1, ty, 0xFF404040, false);
        ty += 11;
        g.drawString(this.font,
            Component.translatable(
                "com.minecolonies.coremod.gui.analyzer.blockcounts",
                Component.literal(String.valueOf(result.differentBlocks.size()))
                    .withStyle(ChatFormatting.DARK_BLUE)),
            x + 1, ty, 0xFF404040, false);
        ty += 11;
        g.drawString(this.font,
            Component.translatable("com.minecolonies.coremod.gui.analyzer.size",
                Component.literal(result.blueprint.getSizeX() + " × "
                    + result.blueprint.getSizeY() + " × "
                    + result.blueprint.getSizeZ())),
            x + 1, ty, 0xFF404040, false);
        ty += 11;
        g.drawString(this.font,
            Component.translatable(
                "com.minecolonies.coremod.gui.analyzer.buildings",
                Component.literal(String.valueOf(result.containedBuildings))),
            x + 1, ty, 0xFF404040, false);
        ty += 14;

        // The list is copied before sorting, so the result's own list is left as it is. Rows are
        // ordered by amount times stack count, highest first; for example, amount 10 with count 2
        // scores 20.
        final List<ItemStorage> blocks =
            new ArrayList<>(result.differentBlocks);
        blocks.sort(Comparator.comparingInt(
            (ItemStorage storage) -> storage.getAmount()
                * storage.getItemStack().getCount()).reversed());
        final ScrollArea list = this.lists[right ? 1 : 0];
        // The list's visible height runs down to 32 pixels above the panel bottom, leaving room
        // for Done. Its content height is one ROW per block.
        list.set(x, ty, w, this.top + HEIGHT - 32 - ty, blocks.size() * ROW,
            ROW);
        list.begin(g);
        for (int i = 0; i < blocks.size(); i++)
        {
            final int rowY = list.listY() + i * ROW;
            // Rows wholly above or below the visible window are skipped, but the loop still covers
            // every index, so rowY stays tied to i.
            if (rowY + ROW < list.visibleTop() || rowY > list.visibleBottom())
            {
                continue;
            }

            final ItemStorage storage = blocks.get(i);
            final boolean hovered = list.hover(g, mouseX, mouseY, rowY, ROW);
            // A single item is drawn so the icon shows no stack number; the amount is drawn
            // separately at the right.
            final ItemStack icon = storage.getItemStack().copyWithCount(1);
            g.renderItem(icon, list.listX() + 2, rowY + 1);

            final String count = String.valueOf(storage.getAmount());
            // The count is right-aligned 4 pixels from the list edge. The item name is fitted
            // between the 22-pixel icon column and 6 pixels before the count.
            final int countX =
                list.listX() + list.listWidth() - 4 - this.font.width(count);
            g.drawString(this.font,
                Gui.fit(this.font, icon.getHoverName(),
                    countX - 6 - (list.listX() + 22)),
                list.listX() + 22, rowY + 5, 0xFFFFFFFF, true);
            g.drawString(this.font, count, countX, rowY + 5, 0xFFFFFF55, true);

            if (hovered)
            {
                // The tooltip shows the stack count and the score, which is stack count times
                // amount, the same value the rows are sorted by.
                this.tooltip.set(icon, List.of(
                    Component.translatable("com.minecolonies.coremod.gui.analyzer.score",
                        storage.getItemStack().getCount(),
                        storage.getItemStack().getCount()
                            * storage.getAmount())
                        .withStyle(ChatFormatting.GRAY)));
            }
        }
        list.end(g);
    }

    @Override
    public boolean mouseClicked(final double mouseX, final double mouseY,
        final int button)
    {
        // Short-circuit order: the first list that consumes the click stops the others and the
        // default handling.
        return this.lists[0].mouseClicked(mouseX, mouseY)
            || this.lists[1].mouseClicked(mouseX, mouseY)
            || super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(final double mouseX, final double mouseY,
        final int button, final double dragX, final double dragY)
    {
        return this.lists[0].mouseDragged(mouseY)
            || this.lists[1].mouseDragged(mouseY)
            || super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(final double mouseX, final double mouseY,
        final int button)
    {
        // Both lists are released every time, so a drag in either one ends wherever the button is
        // let go.
        this.lists[0].mouseReleased();
        this.lists[1].mouseReleased();
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(final double mouseX, final double mouseY,
        final double scrollX, final double scrollY)
    {
        return this.lists[0].mouseScrolled(mouseX, mouseY, scrollY)
            || this.lists[1].mouseScrolled(mouseX, mouseY, scrollY)
            || super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean isPauseScreen()
    {
        // Keeps the game running while this screen is open.
        return false;
    }
}
