/*
 * Shows a crafting module's recipes as a tab of the hut screen: a scrollable list on the left and,
 * for the selected recipe, a crafting grid, output, tool or station, byproducts and action buttons
 * on the right. Each button action changes the local module view first, sends the matching server
 * message with the producer's runtime id, and then calls update() to resync button visibility and
 * state. The static lastModule/lastSelected pair carries the selection across tab instances of the
 * same producer. tick() advances a counter that cycles multi-output recipes and calls update() so
 * that modifier-key checks stay current.
 */
package fr.dalnotor.client.hut;

import com.minecolonies.api.crafting.IRecipeStorage;
import com.minecolonies.api.crafting.ItemStorage;
import com.minecolonies.api.equipment.ModEquipmentTypes;
import com.minecolonies.api.equipment.registry.EquipmentTypeEntry;
import com.minecolonies.core.colony.buildings.moduleviews.CraftingModuleView;
import com.minecolonies.core.network.messages.server.colony.building.worker.AddRemoveRecipeMessage;
import com.minecolonies.core.network.messages.server.colony.building.worker.ChangeRecipePriorityMessage;
import com.minecolonies.core.network.messages.server.colony.building.worker.ToggleRecipeMessage;

import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.IconButton;
import fr.dalnotor.client.citizen.ScrollArea;
import fr.dalnotor.client.citizen.Tooltip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.jetbrains.annotations.Nullable;

final class RecipesTab extends HutTab
{
    private static final ResourceLocation CRAFTING_TABLE =
        ResourceLocation.withDefaultNamespace("textures/gui/container/crafting_table.png");

    private static final int ROW = 20;
    private static final int LIST_WIDTH = 150;
    private static final int TOP_BAR = 20;
    private static final int BUTTON_HEIGHT = 20;

    /** Recipe selected last time this module was open — restored next visit. */
    private static int lastModule = -1;
    /**
     * Selection index remembered for the module whose runtime id is in lastModule; the constructor
     * and select() keep it current.
     */
    private static int lastSelected;

    private final CraftingModuleView module;
    private final ScrollArea list = new ScrollArea();

    private int selected;
    /**
     * Ticks counted while Shift is not held; output() divides it by 30 to pick which display stack
     * to show, so holding Shift freezes the cycle.
     */
    private int lifeCount;

    private Button upButton;
    private Button downButton;
    private Button toggleButton;
    private Button removeButton;

    RecipesTab(HutScreen screen, CraftingModuleView module)
    {
        super(screen);
        this.module = module;
        final int runtime = runtimeId();
        // Restores the earlier selection only when the tab reopens for the same producer runtime
        // id; any other producer starts at row 0.
        this.selected = runtime == lastModule ? lastSelected : 0;
        lastModule = runtime;
        lastSelected = this.selected;
    }

    private int runtimeId()
    {
        // A missing producer maps to -1, which is also the initial lastModule value.
        return module.getProducer() == null ? -1 : module.getProducer().getRuntimeID();
    }

    private List<IRecipeStorage> recipes()
    {
        return module.getRecipes();
    }

    @Nullable
    private IRecipeStorage selectedRecipe()
    {
        final List<IRecipeStorage> recipes = recipes();
        if (recipes.isEmpty())
        {
            return null;
        }
        // Clamps and writes back the index, so a stale selection left by a removal or a shrunk
        // list is corrected here (for example, 5 with 3 recipes becomes 2).
        selected = Math.max(0, Math.min(selected, recipes.size() - 1));
        return recipes.get(selected);
    }

    private void select(final int index)
    {
        selected = index;
        lastSelected = index;
        update();
    }

    private int detailX()
    {
        return x + LIST_WIDTH + 8;
    }

    private int detailWidth()
    {
        return x + width - detailX();
    }

    @Override
    protected void init()
    {
        if (module.isRecipeAlterationAllowed())
        {
            final Component label = Component.translatable("com.minecolonies.coremod.gui.workerhuts.crafting");
            // The extra 34 pixels beyond the label width leave room for the crafting-table icon
            // and padding.
            final int buttonWidth = font.width(label) + 34;
            add(new IconButton(x + width - buttonWidth, y, buttonWidth, TOP_BAR,
                new ItemStack(Items.CRAFTING_TABLE), label, b -> module.openCraftingGUI()));
        }

        final int by = y + height - BUTTON_HEIGHT;
        // Splits the detail pane into two columns with a 4-pixel gap; the right-hand buttons take
        // the remainder so odd widths still fill the pane.
        final int half = (detailWidth() - 4) / 2;
        upButton = add(Button.builder(Component.literal("↑ ").append(Component.translatable("dalnotor.hut.recipe.up")),
                b -> move(true)).bounds(detailX(), by - BUTTON_HEIGHT - 4, half, BUTTON_HEIGHT).build());
        downButton = add(Button.builder(Component.literal("↓ ").append(Component.translatable("dalnotor.hut.recipe.down")),
                b -> move(false)).bounds(detailX() + half + 4, by - BUTTON_HEIGHT - 4, detailWidth() - half - 4, BUTTON_HEIGHT).build());
        toggleButton = add(Button.builder(Component.empty(), b -> toggle()).bounds(detailX(), by, half, BUTTON_HEIGHT).build());
        removeButton = add(Button.builder(Component.translatable("com.minecolonies.coremod.gui.recipe.remove"), b -> remove())
            .bounds(detailX() + half + 4, by, detailWidth() - half - 4, BUTTON_HEIGHT).build());
        update();
    }

    @Override
    protected void tick()
    {
        if (!Screen.hasShiftDown())
        {
            lifeCount++;
        }
        update();
    }

    private void update()
    {
        // update() is reachable before init() creates the buttons, for example from select(), so
        // it does nothing until they exist.
        if (upButton == null)
        {
            return;
        }
        final IRecipeStorage recipe = selectedRecipe();
        final boolean alter = module.isRecipeAlterationAllowed();
        upButton.visible = downButton.visible = toggleButton.visible = recipe != null;
        removeButton.visible = recipe != null && alter;
        if (recipe == null)
        {
            return;
        }

        upButton.active = selected > 0;
        downButton.active = selected < recipes().size() - 1;
        final boolean disabled = module.isDisabled(recipe);
        toggleButton.setMessage(Component.translatable(disabled
            ? "com.minecolonies.coremod.gui.recipe.enable"
            : "com.minecolonies.coremod.gui.recipe.disable"));
        // Disabling is always allowed; re-enabling a recipe without a recipe source requires the
        // active count to be below the maximum.
        toggleButton.active = !disabled || recipe.getRecipeSource() != null
            || module.getActiveRecipes() < module.getMaxRecipes();
        // Recipes with a recipe source can only be removed while Ctrl is held; render() explains
        // this in the button's tooltip.
        removeButton.active = recipe.getRecipeSource() == null || Screen.hasControlDown();
    }

    private void move(final boolean up)
    {
        final IRecipeStorage recipe = selectedRecipe();
        if (recipe == null)
        {
            return;
        }
        // Holding Shift passes full=true to both the local reorder and the server message.
        final boolean full = Screen.hasShiftDown();
        final int index = selected;
        module.switchOrder(index, up ? index - 1 : index + 1, full);
        // The message carries the index from before the local switch, so it describes the same
        // move the view just made.
        new ChangeRecipePriorityMessage(building(), index, up, runtimeId(), full).sendToServer();
        // Reselects by identity rather than by index ± 1, so the highlight follows the recipe
        // wherever switchOrder placed it.
        select(recipes().indexOf(recipe));
    }

    private void toggle()
    {
        if (selectedRecipe() == null)
        {
            return;
        }
        module.toggle(selected);
        new ToggleRecipeMessage(building(), selected, runtimeId()).sendToServer();
        update();
    }

    private void remove()
    {
        final IRecipeStorage recipe = selectedRecipe();
        if (recipe == null)
        {
            return;
        }
        module.removeRecipe(selected);
        new AddRemoveRecipeMessage(building(), true, recipe, runtimeId()).sendToServer();
        // Selects the row above the removed one, or row 0 when the first row was removed;
        // selectedRecipe() clamps this if the list is now shorter.
        select(Math.max(0, selected - 1));
    }

    private ItemStack output(final IRecipeStorage recipe)
    {
        List<ItemStack> outputs = null;
        try
        {
            // A runtime exception from the display stacks leaves outputs null, so the primary
            // output is used.
            outputs = recipe.getRecipeType() == null ? null : recipe.getRecipeType().getOutputDisplayStacks();
        }
        catch (final RuntimeException ignored)
        {
            // fall back to the primary output
        }
        if (outputs != null && !outputs.isEmpty())
        {
            // Rotates through the stacks every 30 counted ticks; with 3 stacks, lifeCount 65 gives
            // 65/30 = 2 and shows index 2, and 95 gives 3 % 3 = 0.
            return outputs.get((lifeCount / 30) % outputs.size());
        }
        return recipe.getPrimaryOutput();
    }

    private static ItemStack withCount(final ItemStorage storage)
    {
        // Copies the stack with the stored amount, so the grid slots show the required counts.
        return storage.getItemStack().copyWithCount(storage.getAmount());
    }

    /** 3x3 crafting grid reconstructed from the recipe's ordered inputs. */
    private static ItemStack[] grid(final IRecipeStorage recipe)
    {
        final ItemStack[] grid = new ItemStack[9];
        Arrays.fill(grid, ItemStack.EMPTY);
        final List<ItemStorage> input = recipe.getInput();
        // Exactly four inputs are treated as a 2x2 recipe and placed in the top-left square (slots
        // 0, 1, 3 and 4). Any other count fills the grid row-major, and inputs past the ninth are
        // dropped.
        if (input.size() == 4)
        {
            final int[] square = new int[] {0, 1, 3, 4};
            for (int i = 0; i < 4; i++)
            {
                grid[square[i]] = withCount(input.get(i));
            }
        }
        else
        {
            for (int i = 0; i < Math.min(9, input.size()); i++)
            {
                grid[i] = withCount(input.get(i));
            }
        }
        return grid;
    }

    @Nullable
    private static Component tool(final IRecipeStorage recipe)
    {
        final EquipmentTypeEntry tool = recipe.getRequiredTool();
        // The "none" equipment type is treated like a missing tool, so the detail pane shows no
        // tool line for it.
        if (tool == null || tool == ModEquipmentTypes.none.get())
        {
            return null;
        }
        return tool.getDisplayName();
    }

    @Nullable
    private static Block station(final IRecipeStorage recipe)
    {
        final Block block = recipe.getIntermediate();
        // Air counts as no station.
        return block == null || block == Blocks.AIR ? null : block;
    }

    @Override
    protected void render(final GuiGraphics g, final int mouseX, final int mouseY, final Tooltip tooltip)
    {
        final List<IRecipeStorage> recipes = recipes();

        if (module.isRecipeAlterationAllowed())
        {
            final Component active = Component.translatable("dalnotor.hut.recipe.active",
                module.getActiveRecipes(), module.getMaxRecipes());
            // The alteration case shows the active/max recipe count with a hint tooltip, and the
            // other case shows only the plain recipe count.
            g.drawString(font, active, x + 1, y + 6, 0xFF404040, false);
            if (Gui.inside(mouseX, mouseY, x, y, font.width(active) + 2, TOP_BAR))
            {
                tooltip.set(List.of(active,
                    Component.translatable("dalnotor.hut.recipe.active_hint").withStyle(ChatFormatting.GRAY)));
            }
        }
        else
        {
            heading(g, Component.translatable("dalnotor.hut.recipe.count", recipes.size()), x, y + 6, width);
        }

        final int top = y + TOP_BAR + 6;
        // The content height is one ROW per recipe, which the scroll area uses for its scroll
        // range.
        list.set(x, top, LIST_WIDTH, y + height - top, recipes.size() * ROW, ROW);
        list.begin(g);

        if (recipes.isEmpty())
        {
            final List<FormattedCharSequence> lines =
                font.split(Component.translatable("dalnotor.hut.recipe.none"), list.listWidth() - 8);
            for (int i = 0; i < lines.size(); i++)
            {
                g.drawString(font, lines.get(i), list.listX() + 4, list.visibleTop() + 6 + i * 10, 0xFFAAAAAA, true);
            }
        }

        for (int i = 0; i < recipes.size(); i++)
        {
            final int rowY = list.listY() + i * ROW;
            // Rows lying wholly outside the visible band are skipped without drawing.
            if (rowY + ROW < list.visibleTop() || rowY > list.visibleBottom())
            {
                continue;
            }
            final IRecipeStorage recipe = recipes.get(i);
            if (i == selected)
            {
                g.fill(list.listX(), rowY, list.listX() + list.listWidth(), rowY + ROW, 0x40FFFFFF);
            }
            final boolean hovered = list.hover(g, mouseX, mouseY, rowY, ROW);
            final boolean disabled = module.isDisabled(recipe);

            final ItemStack out = output(recipe);
            g.renderItem(out, list.listX() + 2, rowY + 2);
            final Component name = out.getHoverName();
            final int textX = list.listX() + 21;
            final int textWidth = list.listX() + list.listWidth() - 3 - textX;
            g.drawString(font, Gui.fit(font, name, textWidth), textX, rowY + 6, disabled ? 0xFFAAAAAA : 0xFFFFFFFF, true);
            if (disabled)
            {
                final int lineWidth = Math.min(font.width(name), textWidth);
                // A one-pixel line through the middle of the text marks a disabled recipe, capped
                // at the fitted text width.
                g.fill(textX, rowY + 9, textX + lineWidth, rowY + 10, 0xFFAAAAAA);
            }

            if (hovered)
            {
                final List<Component> lines = new ArrayList<>();
                lines.add(name);
                // Priority is shown 1-based from the list position.
                lines.add(Component.translatable("dalnotor.hut.recipe.priority", i + 1).withStyle(ChatFormatting.GRAY));
                if (disabled)
                {
                    lines.add(Component.translatable("dalnotor.hut.recipe.disabled").withStyle(ChatFormatting.RED));
                }
                if (recipe.getRecipeSource() != null)
                {
                    lines.add(Component.translatable("dalnotor.hut.recipe.builtin").withStyle(ChatFormatting.GRAY));
                }
                // The row's top and bottom are passed so the tooltip can be placed around the row
                // instead of over it.
                tooltip.setAround(lines, mouseX, rowY, rowY + ROW);
            }
        }
        list.end(g);

        final IRecipeStorage recipe = selectedRecipe();
        if (recipe != null)
        {
            renderDetail(g, recipe, top, mouseX, mouseY, tooltip);
        }
    }

    private void renderDetail(final GuiGraphics g, final IRecipeStorage recipe, final int top,
        final int mouseX, final int mouseY, final Tooltip tooltip)
    {
        // 3x3 grid + crafting arrow + output, centered in the detail pane
        final int gridWidth = 54 + 8 + 22 + 8 + 26;
        // The combined width of 118 pixels covers the 54-pixel grid, an 8-pixel gap, the 22-pixel
        // arrow, another 8-pixel gap and the 26-pixel result frame. The whole block is centered in
        // the pane.
        final int gx = detailX() + (detailWidth() - gridWidth) / 2;
        final int gy = top + 2;
        final ItemStack[] grid = grid(recipe);
        for (int i = 0; i < 9; i++)
        {
            final int sx = gx + (i % 3) * 18;
            final int sy = gy + (i / 3) * 18;
            slot(g, sx, sy, grid[i], mouseX, mouseY, tooltip);
        }

        final int ax = gx + 54 + 8;
        // Copies the arrow region of the vanilla crafting-table texture, and the next blit copies
        // its result-slot frame. The 256 values give the texture size.
        g.blit(CRAFTING_TABLE, ax, gy + 19, 90.0F, 35.0F, 22, 15, 256, 256);

        final int rx = ax + 22 + 8;
        final int ry = gy + 14;
        g.blit(CRAFTING_TABLE, rx, ry, 119.0F, 30.0F, 26, 26, 256, 256);
        final ItemStack out = output(recipe);
        g.renderItem(out, rx + 5, ry + 5);
        g.renderItemDecorations(font, out, rx + 5, ry + 5);
        if (Gui.inside(mouseX, mouseY, rx, ry, 26, 26))
        {
            g.fillGradient(rx + 5, ry + 5, rx + 21, ry + 21, 0x80FFFFFF, 0x80FFFFFF);
            tooltip.set(out);
        }

        int ty = gy + 54 + 4;
        final Block station = station(recipe);
        final Component tool = tool(recipe);
        // A tool takes precedence, so a recipe with both a tool and a station shows only the tool.
        if (tool != null)
        {
            ty = info(g, Component.translatable("dalnotor.hut.recipe.tool", tool), ty);
        }
        else if (station != null)
        {
            ty = info(g, Component.translatable("dalnotor.hut.recipe.station", station.getName()), ty);
        }
        if (module.isDisabled(recipe))
        {
            ty = info(g, Component.translatable("dalnotor.hut.recipe.disabled").withStyle(ChatFormatting.DARK_RED), ty);
        }

        final List<ItemStack> extra = new ArrayList<>(recipe.getSecondaryOutputs() == null
            ? List.of() : recipe.getSecondaryOutputs());
        // Byproducts are drawn only if an 18-pixel slot row fits above the move buttons; otherwise
        // they are omitted.
        if (!extra.isEmpty() && ty + 18 <= upButton.getY() - 2)
        {
            final Component label = Component.translatable("dalnotor.hut.recipe.byproducts");
            g.drawString(font, label, detailX() + 1, ty + 5, 0xFF555555, false);
            int sx = detailX() + font.width(label) + 4;
            for (final ItemStack stack : extra)
            {
                // Stops before a slot would cross the pane's right edge, so surplus byproducts are
                // not shown.
                if (sx + 18 > detailX() + detailWidth())
                {
                    break;
                }
                slot(g, sx, ty, stack, mouseX, mouseY, tooltip);
                sx += 18;
            }
        }

        // Explains that built-in recipes need Ctrl only while the remove button is shown, hovered
        // and inactive.
        if (removeButton.visible && removeButton.isHovered() && !removeButton.active)
        {
            tooltip.set(Component.translatable("com.minecolonies.coremod.gui.workerhuts.removebuiltin",
                Component.translatable("key.keyboard.left.control")));
        }
        if (upButton.isHovered() || downButton.isHovered())
        {
            tooltip.set(Component.translatable("dalnotor.hut.recipe.move_hint").withStyle(ChatFormatting.GRAY));
        }
        if (toggleButton.isHovered() && !toggleButton.active)
        {
            tooltip.set(Component.translatable("com.minecolonies.coremod.gui.warehouse.limitreached"));
        }
    }

    private int info(final GuiGraphics g, final Component text, final int ty)
    {
        g.drawString(font, Gui.fit(font, text, detailWidth() - 2), detailX() + 1, ty, 0xFF404040, false);
        return ty + 12;
    }

    private void slot(final GuiGraphics g, final int sx, final int sy, final ItemStack stack,
        final int mouseX, final int mouseY, final Tooltip tooltip)
    {
        Gui.slot(g, sx, sy);
        Gui.slotItem(g, font, sx, sy, stack, null);
        if (Gui.inside(mouseX, mouseY, sx, sy, 18, 18))
        {
            Gui.slotHighlight(g, sx, sy);
            if (!stack.isEmpty())
            {
                tooltip.set(stack);
            }
        }
    }

    @Override
    protected boolean mouseClicked(final double mouseX, final double mouseY, final int button)
    {
        // The scroll area gets the click first (for example, its scrollbar) and consumes it if it
        // handles it.
        if (list.mouseClicked(mouseX, mouseY))
        {
            return true;
        }
        if (button == 0 && list.overRows(mouseX, mouseY))
        {
            // Converts the click into a row from the list's y origin; with listY 40 and mouseY 87,
            // (87 - 40) / 20 = 2.35, which floors to row 2.
            final int index = (int) Math.floor((mouseY - list.listY()) / (double) ROW);
            if (index >= 0 && index < recipes().size())
            {
                // Clicking the already selected row still consumes the click, but plays no sound
                // and does not reselect.
                if (index != selected)
                {
                    Gui.clickSound();
                    select(index);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean mouseDragged(final double mouseX, final double mouseY)
    {
        return list.mouseDragged(mouseY);
    }

    @Override
    protected void mouseReleased()
    {
        list.mouseReleased();
    }

    @Override
    protected boolean mouseScrolled(final double mouseX, final double mouseY, final double delta)
    {
        return list.mouseScrolled(mouseX, mouseY, delta);
    }
}
