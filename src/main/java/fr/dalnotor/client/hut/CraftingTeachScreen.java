/*
 * Implements the crafting-station teach screen on top of TeachScreen, reading the menu's craft
 * matrix and result slot to supply inputs and output, and sending the taught recipe with an
 * AddRemoveRecipeMessage. The grid edge comes from menu.isComplete(), and it sets the slot layout:
 * slot 0 is the result, size * size grid slots follow, then the player inventory. A switch button
 * is added in initStation and refreshed each tick from two private menu DataSlots read by
 * reflection. ghostFor searches the client recipe manager for a crafting recipe that yields a
 * wanted item and maps its ingredients onto grid slot indexes.
 */
package fr.dalnotor.client.hut;

import com.minecolonies.api.colony.buildings.views.IBuildingView;
import com.minecolonies.api.crafting.ItemStorage;
import com.minecolonies.api.crafting.ModCraftingTypes;
import com.minecolonies.api.crafting.registry.CraftingType;
import com.minecolonies.api.inventory.container.ContainerCrafting;
import com.minecolonies.api.util.ItemStackUtils;
import com.minecolonies.core.colony.buildings.moduleviews.CraftingModuleView;
import com.minecolonies.core.network.messages.server.SwitchRecipeCraftingTeachingMessage;
import com.minecolonies.core.network.messages.server.colony.building.worker.AddRemoveRecipeMessage;

import fr.dalnotor.client.citizen.Gui;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * The crafting station drawn with the vanilla workbench texture, plus a recipe-switch
 * button cycling the alternative recipes matching the grid.
 */
final class CraftingTeachScreen extends TeachScreen<ContainerCrafting> {

    /**
     * Texture whose regions supply the arrow and the large result-slot frame.
     */
    private static final ResourceLocation CRAFTING_TABLE =
        ResourceLocation.withDefaultNamespace("textures/gui/container/crafting_table.png");

    /** Switches to the next recipe matching the grid; visible only when the menu allows it. */
    private Button switchButton;

    CraftingTeachScreen(
        final ContainerCrafting menu, final Inventory inventory, final Component title,
        final IBuildingView building, final CraftingModuleView module) {
        super(menu, inventory, title, building, module);
    }

    /** The station's grid edge: 2 in the small state, 3 in the large one. */
    private int size() {
        // Grid edge from the menu state; every loop and slot index below scales with it.
        return menu.isComplete() ? 3 : 2;
    }

    @Override
    protected CraftingType craftingType() {
        // The same crafting type is reported for both grid sizes.
        return ModCraftingTypes.SMALL_CRAFTING.get();
    }

    @Override
    protected Component stationName() {
        return Component.translatable(menu.isComplete()
            ? "dalnotor.teach.station.crafting_large"
            : "dalnotor.teach.station.crafting_small");
    }

    @Override
    protected ItemStack result() {
        return menu.craftResult.getItem(0);
    }

    @Override
    protected List<ItemStack> inputs() {
        // Only non-empty cells, in grid order, so their positions in the grid are lost here.
        final List<ItemStack> list = new ArrayList<>();
        for (int i = 0; i < size() * size(); i++) {
            if (!menu.craftMatrix.getItem(i).isEmpty()) {
                list.add(menu.craftMatrix.getItem(i));
            }
        }
        return list;
    }

    @Override
    protected void send() {
        // Every cell, empty ones included, is copied with its count set to 1, so the list keeps
        // grid positions and has size * size entries, for example 9 for the large grid.
        final List<ItemStorage> input = new LinkedList<>();
        for (int i = 0; i < size() * size(); i++) {
            final ItemStack stack = menu.craftMatrix.getItem(i).copy();
            ItemStackUtils.setSize(stack, 1);
            input.add(new ItemStorage(stack));
        }
        final ItemStack primaryOutput = menu.craftResult.getItem(0).copy();
        // With no result in the output slot nothing is sent.
        if (ItemStackUtils.isEmpty(primaryOutput)) {
            return;
        }

        // The grid's remaining items are sent along with the recipe.
        new AddRemoveRecipeMessage(building, input, size(), primaryOutput,
            menu.getRemainingItems(), false, module.getProducer().getRuntimeID()).sendToServer();
    }

    @Override
    protected void initStation() {
        // The click sends a switch message with no arguments, and the label and tooltip are then
        // rewritten from the menu's data slots.
        switchButton = addRenderableWidget(Button.builder(Component.literal("\u00bb"),
                b -> new SwitchRecipeCraftingTeachingMessage().sendToServer())
            .bounds(leftPos + 149, topPos + 36, 22, 14).build());
        // Must run after switchButton is assigned, because updateSwitch reads it at once.
        updateSwitch();
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        updateSwitch(); // re-read the switch data slots every tick
    }

    private void updateSwitch() {
        switchButton.visible = menu.canSwitchRecipes();
        if (!switchButton.visible) {
            return;
        }
        // Both values come from fields named directly in ContainerCrafting; a failed read gives
        // -1.
        final int count = dataSlot("switchableSlot");
        final int index = dataSlot("recipeIndexSlot");
        // A counter is shown only with more than one alternative and a readable index, so a failed
        // reflection read falls through to the plain label.
        if (count > 1 && index >= 0) {
            // The index is wrapped by the count, so index 4 with count 3 shows "2/3".
            final int shown = index % count + 1; // shown 1-based
            switchButton.setMessage(Component.literal(shown + "/" + count));
            switchButton.setTooltip(Tooltip.create(Component.translatable(
                "dalnotor.teach.switch", shown, count)));
        } else {
            // Count or index unknown: the plain label and a generic tooltip instead of a counter.
            switchButton.setMessage(Component.literal("\u00bb"));
            switchButton.setTooltip(
                Tooltip.create(Component.translatable("dalnotor.teach.switch_any")));
        }
    }

    /** Reads a private DataSlot of the menu by reflection; -1 when that fails. */
    private int dataSlot(final String name) {
        try {
            // getDeclaredField looks only at ContainerCrafting itself, so a field declared in a
            // superclass is not found, and that case also yields -1.
            final Field field = ContainerCrafting.class.getDeclaredField(name);
            field.setAccessible(true);
            return ((DataSlot) field.get(menu)).get();
        } catch (ReflectiveOperationException | RuntimeException e) {
            return -1;
        }
    }

    @Override
    protected int firstInventorySlot() {
        // The small grid gives 1 + 4 = 5 and the large one 1 + 9 = 10.
        return 1 + size() * size(); // 0 is the result, the grid follows it
    }

    @Override
    protected int[] resultPos() {
        // Slot coordinates are relative to the screen's leftPos and topPos, which callers add.
        final Slot slot = menu.slots.get(0);
        return new int[] {slot.x, slot.y};
    }

    @Override
    protected void renderStation(final GuiGraphics g, final int mouseX, final int mouseY) {
        // The grid slots, placed from the menu's own slot positions.
        for (int i = 1; i < firstInventorySlot(); i++) {
            // Each frame is drawn one pixel up and left of the slot's item position.
            final Slot slot = menu.slots.get(i);
            Gui.slot(g, leftPos + slot.x - 1, topPos + slot.y - 1);
        }
        final Slot output = menu.slots.get(0);
        // The workbench arrow.
        g.blit(CRAFTING_TABLE, leftPos + 90, topPos + 35, 90.0F, 35.0F, 22, 15, 256, 256);
        // The large result slot frame around the output slot.
        g.blit(CRAFTING_TABLE, leftPos + output.x - 5, topPos + output.y - 5, 119.0F, 30.0F, 26, 26, 256, 256);
    }

    @Override
    @Nullable
    protected TeachScreen.Ghost ghostFor(final ItemStack wanted) {
        // Without a client level there is no recipe manager to search.
        final Level level = minecraft == null ? null : minecraft.level;
        if (level == null) {
            return null;
        }
        final int size = size();
        // The first matching recipe in the manager's iteration order wins.
        for (final RecipeHolder<CraftingRecipe> holder :
            level.getRecipeManager().getAllRecipesFor(RecipeType.CRAFTING)) {
            final CraftingRecipe recipe = holder.value();
            // A 3x3 pattern is skipped in the small station because it cannot fit 2x2.
            if (recipe.isSpecial() || !recipe.canCraftInDimensions(size, size)) {
                continue; // special recipes and stations smaller than the pattern are skipped
            }
            final ItemStack result = recipe.getResultItem(level.registryAccess());
            // Matching compares only the item, so any result of the same item qualifies.
            if (!ItemStack.isSameItem(result, wanted)) {
                continue;
            }
            final Map<Integer, List<ItemStack>> slots = new HashMap<>();
            final NonNullList<Ingredient> ingredients = recipe.getIngredients();
            // The pattern sits at the top-left: the recipe row stride is its own width, the grid
            // stride is the station size, so in a 3x3 station a 2x2 recipe's cell at row 1, column
            // 0 maps to slot 1 + 3 + 0 = 4.
            if (recipe instanceof ShapedRecipe shaped) {
                for (int row = 0; row < shaped.getHeight(); row++) {
                    for (int column = 0; column < shaped.getWidth(); column++) {
                        put(slots, 1 + row * size + column,
                            ingredients.get(row * shaped.getWidth() + column));
                    }
                }
            } else {
                // Shapeless ingredients fill the grid in order, and any beyond size * size are
                // dropped.
                for (int i = 0; i < ingredients.size() && i < size * size; i++) {
                    put(slots, 1 + i, ingredients.get(i));
                }
            }
            // A recipe with no usable ingredient gives no guide, and the search continues with the
            // next recipe.
            if (!slots.isEmpty()) {
                return new TeachScreen.Ghost(slots, result.copy());
            }
        }
        return null;
    }

    /** An ingredient's non-empty alternatives as the slot's guide - empty ingredients skipped. */
    static void put(
        final Map<Integer, List<ItemStack>> slots, final int slot, final Ingredient ingredient) {
        // Empty ingredients leave the slot without a guide entry, so it stays unguided.
        if (ingredient.isEmpty()) {
            return;
        }
        // Empty stacks are dropped from the alternatives, and if none remain the slot gets no
        // entry.
        final List<ItemStack> options = Arrays.stream(ingredient.getItems())
            .filter(stack -> !stack.isEmpty()).toList();
        if (!options.isEmpty()) {
            slots.put(slot, options);
        }
    }

}
