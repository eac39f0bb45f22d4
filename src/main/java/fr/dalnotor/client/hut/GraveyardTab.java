/*
 * Draws a graveyard hut page as two scrollable panels: grave positions on the left and the names
 * of buried citizens on the right. Both lists are read again from the module view on every render.
 * Each grave's name and job come from its block entity in the client world, and each row shows the
 * grave's distance and direction from the building. A left click on a grave row adds a timed world
 * highlight for that grave and closes the screen. Each tick asks the module to clean its grave
 * list, but only while the colony has a world.
 */
package fr.dalnotor.client.hut;

import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.api.colony.IGraveData;
import com.minecolonies.api.util.BlockPosUtil;
import com.minecolonies.core.client.render.worldevent.HighlightManager;
import com.minecolonies.core.client.render.worldevent.highlightmanager.TimedBoxRenderData;
import com.minecolonies.core.colony.buildings.moduleviews.GraveyardManagementModuleView;
import com.minecolonies.core.tileentities.TileEntityGrave;

import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.ScrollArea;
import fr.dalnotor.client.citizen.Tooltip;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

/**
 * The graveyard module's page: two panels side by side. The left lists every grave, which can be clicked
 * to highlight it in the world; the right lists the citizens buried here.
 */
final class GraveyardTab extends HutTab
{
    /**
     * Pixel height of one grave row. It sets the panel's content height, for example 3 graves give
     * 78, and it turns a click's y offset back into a row index.
     */
    private static final int GRAVE_ROW = 26;
    private static final int NAME_ROW = 18;

    /**
     * Every highlight from this tab uses this key, so clearing the key before adding one means
     * only one grave is highlighted at a time.
     */
    private static final String HIGHLIGHT_KEY = "dalnotor:grave";
    private static final int HIGHLIGHT_COLOUR = 0x80AAAAAA;

    private final GraveyardManagementModuleView module;
    private final ScrollArea graves = new ScrollArea();
    private final ScrollArea buried = new ScrollArea();

    GraveyardTab(HutScreen screen, GraveyardManagementModuleView module)
    {
        super(screen);
        this.module = module;
    }

    @Override
    protected void tick()
    {
        // Drops graves that no longer exist, but only while the colony has a world to check against.
        IColonyView colony = building().getColony();
        if (colony != null && colony.getWorld() != null)
        {
            module.cleanGraves();
        }
    }

    /** The grave's data, read from its block entity in the client world, or null if it isn't there. */
    @Nullable
    private IGraveData grave(BlockPos pos)
    {
        IColonyView colony = building().getColony();
        if (colony == null || colony.getWorld() == null)
        {
            return null;
        }

        // The pattern match also returns null when the block entity is absent or is not a grave.
        if (!(colony.getWorld().getBlockEntity(pos) instanceof TileEntityGrave grave))
        {
            return null;
        }

        return grave.getGraveData();
    }

    private Component graveName(BlockPos pos)
    {
        IGraveData data = grave(pos);
        // The translated "unknown" label is used when the grave data is missing or its citizen
        // name is null or empty.
        return data != null && data.getCitizenName() != null && !data.getCitizenName().isEmpty()
            ? Component.literal(data.getCitizenName())
            : Component.translatable("dalnotor.hut.graveyard.unknown");
    }

    private Component where(BlockPos pos)
    {
        // The square root is truncated, so a squared distance of 50 becomes 7. The direction is
        // measured from the building to the grave.
        int distance = (int) Math.sqrt(BlockPosUtil.getDistanceSquared(pos, building().getPosition()));
        return Component.translatable(
            "dalnotor.hut.graveyard.where",
            distance,
            BlockPosUtil.calcDirection(building().getPosition(), pos).getLongText());
    }

    /** Highlights the grave in the world for a minute and closes the screen. */
    private void highlight(BlockPos pos)
    {
        // Any earlier grave highlight is removed first, so repeated clicks replace it rather than
        // stacking.
        HighlightManager.clearHighlightsForKey(HIGHLIGHT_KEY);
        HighlightManager.addHighlight(
            HIGHLIGHT_KEY,
            pos.toString(),
            new TimedBoxRenderData(pos)
                .setDuration(Duration.ofSeconds(60))
                .addText(graveName(pos).getString())
                .setColor(HIGHLIGHT_COLOUR));
        screen.onClose();
    }

    /** Where the graves panel ends and the buried panel starts. */
    private int splitX()
    {
        // The graves panel takes three fifths of the tab. With a width of 200, the split falls at
        // x + 120.
        return x + width * 3 / 5;
    }

    /**
     * The filled and total plot counts, or {@code null} where the module view doesn't provide them and
     * calling them throws a {@link LinkageError}.
     */
    @Nullable
    private int[] plots()
    {
        try
        {
            // The filled count is at index 0 and the total at index 1.
            return new int[] {module.getFilledGravePlotCount(), module.getTotalGravePlotCount()};
        }
        catch (LinkageError unlimited)
        {
            return null;
        }
    }

    @Override
    protected void render(GuiGraphics g, int mouseX, int mouseY, Tooltip tooltip)
    {
        List<BlockPos> positions = module.getGraves();
        List<String> names = module.getRestingCitizen();

        // Each panel stops 4 pixels short of the split. With a width of 200, the left panel is 116
        // wide, and the right one starts at x + 124 with width 76.
        int left = splitX() - x - 4;
        int right = splitX() + 4;
        int rightWidth = x + width - right;

        heading(g, Component.translatable("dalnotor.hut.graveyard.graves", positions.size()), x, y + 1, left);

        int[] plots = plots();
        // The plot counts replace the plain name count only when a positive total is known.
        Component underground = plots != null && plots[1] > 0
            ? Component.translatable("dalnotor.hut.graveyard.buried_plots", plots[0], plots[1])
            : Component.translatable("dalnotor.hut.graveyard.buried", names.size());
        heading(g, underground, right, y + 1, rightWidth);

        // Hovering the buried heading explains the plot counts.
        if (plots != null && plots[1] > 0 && Gui.inside(mouseX, mouseY, right, y, rightWidth, 11))
        {
            tooltip.set(List.of(
                underground,
                Component.translatable("com.minecolonies.coremod.gui.workerhuts.graveyard.plotsfilled", plots[0], plots[1])
                    .withStyle(ChatFormatting.GRAY)));
        }

        // The lists start below the 12-pixel heading plus a 2-pixel gap.
        int top = y + 12 + 2;
        int bottom = y + height;
        graves.set(x, top, left, bottom - top, positions.size() * GRAVE_ROW, GRAVE_ROW);
        graves.begin(g);

        // The placeholder is drawn inside the scroll area, and the loop below then runs zero
        // times.
        if (positions.isEmpty())
        {
            empty(g, graves, "dalnotor.hut.graveyard.no_graves");
        }

        ItemStack grave = new ItemStack(Items.SKELETON_SKULL);
        for (int i = 0; i < positions.size(); i++)
        {
            int rowTop = graves.listY() + i * GRAVE_ROW;
            // Rows lying wholly above or below the visible window are skipped without any
            // block-entity lookups.
            if (rowTop + GRAVE_ROW < graves.visibleTop() || rowTop > graves.visibleBottom())
            {
                continue;
            }

            BlockPos pos = positions.get(i);
            // The hover check gets the graphics context and runs before the row's icon and text
            // are drawn.
            boolean hovered = graves.hover(g, mouseX, mouseY, rowTop, GRAVE_ROW);

            g.renderItem(grave, graves.listX() + 3, rowTop + 5);
            int textLeft = graves.listX() + 24;
            // Text starts 24 pixels in, after the skull, and ends 4 pixels before the list's right
            // edge.
            int textWidth = graves.listX() + graves.listWidth() - 4 - textLeft;
            g.drawString(font, Gui.fit(font, graveName(pos), textWidth), textLeft, rowTop + 3, 0xFFFFFFFF, true);
            g.drawString(font, Gui.fit(font, where(pos), textWidth), textLeft, rowTop + 14, 0xFFAAAAAA, true);

            if (hovered)
            {
                IGraveData data = grave(pos);
                List<Component> lines = new ArrayList<>();
                lines.add(graveName(pos));
                // The stored job name is used as a translation key and is added only when it is
                // non-empty.
                if (data != null && data.getCitizenJobName() != null && !data.getCitizenJobName().isEmpty())
                {
                    lines.add(Component.translatable(data.getCitizenJobName()).withStyle(ChatFormatting.GRAY));
                }
                lines.add(where(pos).copy().withStyle(ChatFormatting.GRAY));
                lines.add(Component.literal(pos.toShortString()).withStyle(ChatFormatting.DARK_GRAY));
                lines.add(Component.translatable("dalnotor.hut.graveyard.locate").withStyle(ChatFormatting.YELLOW));
                // The row's top and bottom are passed so the tooltip can be placed around the
                // hovered row.
                tooltip.setAround(lines, mouseX, rowTop, rowTop + GRAVE_ROW);
            }
        }
        graves.end(g);

        // The buried panel repeats the graves layout with 18-pixel rows and no click action.
        buried.set(right, top, rightWidth, bottom - top, names.size() * NAME_ROW, NAME_ROW);
        buried.begin(g);

        if (names.isEmpty())
        {
            empty(g, buried, "dalnotor.hut.graveyard.nobody");
        }

        ItemStack flower = new ItemStack(Items.POPPY);
        for (int i = 0; i < names.size(); i++)
        {
            int rowTop = buried.listY() + i * NAME_ROW;
            if (rowTop + NAME_ROW < buried.visibleTop() || rowTop > buried.visibleBottom())
            {
                continue;
            }

            boolean hovered = buried.hover(g, mouseX, mouseY, rowTop, NAME_ROW);
            g.renderItem(flower, buried.listX() + 2, rowTop + 1);
            Component name = Component.literal(names.get(i));
            // 22 pixels go to the poppy icon and 4 to the right margin.
            int textWidth = buried.listWidth() - 26;
            g.drawString(font, Gui.fit(font, name, textWidth), buried.listX() + 22, rowTop + 5, 0xFFFFFFFF, true);

            // The full name appears as a tooltip only when the drawn text was shortened to fit.
            if (hovered && Gui.isCut(font, name, textWidth))
            {
                tooltip.set(name);
            }
        }
        buried.end(g);
    }

    /** Draws the wrapped placeholder text of an empty list. */
    private void empty(GuiGraphics g, ScrollArea list, String key)
    {
        // Wrapped lines sit 10 pixels apart, starting 6 below the visible top, with 4 pixels of
        // padding on each side.
        int ty = list.visibleTop() + 6;
        for (FormattedCharSequence line : font.split(Component.translatable(key), list.listWidth() - 8))
        {
            g.drawString(font, line, list.listX() + 4, ty, 0xFFAAAAAA, true);
            ty += 10;
        }
    }

    @Override
    protected boolean mouseClicked(double mouseX, double mouseY, int button)
    {
        // The scroll areas get the click first, so a click they handle never selects a grave.
        if (graves.mouseClicked(mouseX, mouseY) || buried.mouseClicked(mouseX, mouseY))
        {
            return true;
        }

        // Only a left click that lands over the grave rows selects a grave.
        if (button != 0 || !graves.overRows(mouseX, mouseY))
        {
            return false;
        }

        // listY is the top of the list, and this offset picks the row. An offset of 60 gives 60 /
        // 26 = 2.3, which floors to index 2.
        int index = (int) Math.floor((mouseY - graves.listY()) / (double) GRAVE_ROW);
        // The grave list is read again here and bounds-checked, since it can differ from the list
        // drawn in the last render.
        if (index < 0 || index >= module.getGraves().size())
        {
            return false;
        }

        Gui.clickSound();
        highlight(module.getGraves().get(index));
        return true;
    }

    @Override
    protected boolean mouseDragged(double mouseX, double mouseY)
    {
        // The buried list sees the drag only when the graves list did not consume it.
        return graves.mouseDragged(mouseY) || buried.mouseDragged(mouseY);
    }

    @Override
    protected void mouseReleased()
    {
        // Both areas are told about the release without any condition, whichever one started the
        // drag.
        graves.mouseReleased();
        buried.mouseReleased();
    }

    @Override
    protected boolean mouseScrolled(double mouseX, double mouseY, double delta)
    {
        // Scrolling goes to the graves area first, and to the buried area only if the graves area
        // did not handle it.
        return graves.mouseScrolled(mouseX, mouseY, delta) || buried.mouseScrolled(mouseX, mouseY, delta);
    }
}
