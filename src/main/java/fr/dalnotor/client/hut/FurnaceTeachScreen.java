/*
 * Teaches smelting recipes through the shared TeachScreen flow. Slot 0 holds the input, slot 1 the
 * result, and the player inventory starts at slot 2. send turns those two slots into a recipe
 * message tied to the furnace block and the crafting module's producer. ghostFor searches the
 * client's smelting recipes for one producing the wanted item and proposes its first ingredient
 * for slot 0. renderStation rebuilds the furnace look from pieces of the vanilla furnace texture.
 */
package fr.dalnotor.client.hut;

import com.minecolonies.api.colony.buildings.views.IBuildingView;
import com.minecolonies.api.crafting.ItemStorage;
import com.minecolonies.api.crafting.ModCraftingTypes;
import com.minecolonies.api.crafting.registry.CraftingType;
import com.minecolonies.api.inventory.container.ContainerCraftingFurnace;
import com.minecolonies.api.util.ItemStackUtils;
import com.minecolonies.core.colony.buildings.moduleviews.CraftingModuleView;
import com.minecolonies.core.network.messages.server.colony.building.worker.AddRemoveRecipeMessage;

import fr.dalnotor.client.citizen.Gui;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.jetbrains.annotations.Nullable;

/** Teaching screen for smelting recipes: one input slot and one result slot. */
final class FurnaceTeachScreen extends TeachScreen<ContainerCraftingFurnace>
{
    private static final ResourceLocation FURNACE = ResourceLocation.withDefaultNamespace("textures/gui/container/furnace.png");
    private static final ResourceLocation LIT = ResourceLocation.withDefaultNamespace("container/furnace/lit_progress");
    private static final ResourceLocation BURN = ResourceLocation.withDefaultNamespace("container/furnace/burn_progress");

    FurnaceTeachScreen(ContainerCraftingFurnace menu, Inventory inventory, Component title, IBuildingView building,
            CraftingModuleView module)
    {
        super(menu, inventory, title, building, module);
    }

    @Override
    protected CraftingType craftingType()
    {
        return ModCraftingTypes.SMELTING.get();
    }

    @Override
    protected Component stationName()
    {
        return Component.translatable("dalnotor.teach.station.furnace");
    }

    @Override
    protected ItemStack result()
    {
        return ((Slot) menu.slots.get(1)).getItem();
    }

    @Override
    protected List<ItemStack> inputs()
    {
        final ItemStack input = ((Slot) menu.slots.get(0)).getItem();
        // An empty input yields an empty list rather than a list holding an empty stack.
        return input.isEmpty() ? List.of() : List.of(input);
    }

    @Override
    protected void send()
    {
        // Copied so the message carries its own stack rather than the slot's live one.
        ItemStack primaryOutput = ((Slot) menu.slots.get(1)).getItem().copy();
        // Without an output there is nothing to record
        if (ItemStackUtils.isEmpty(primaryOutput)) return;
        // The single input is wrapped in an ItemStorage, and the recipe is tied to the furnace
        // block and the producer's runtime id.
        new AddRemoveRecipeMessage(building, List.of(new ItemStorage(((Slot) menu.slots.get(0)).getItem())), 1, primaryOutput,
                false, Blocks.FURNACE, module.getProducer().getRuntimeID())
                .sendToServer();
    }

    @Override
    protected int firstInventorySlot()
    {
        return 2;
    }   // 0 input, 1 result, then the inventory

    @Override
    protected int[] resultPos()
    {
        // Slot coordinates are relative to the screen's left and top, as the slot drawing below
        // also uses them.
        Slot s = (Slot) menu.slots.get(1);
        return new int[] { s.x, s.y };
    }

    @Override
    protected void renderStation(GuiGraphics g, int mouseX, int mouseY)
    {
        Slot input = (Slot) menu.slots.get(0);
        // The frame starts one pixel up and left of the item position.
        Gui.slot(g, leftPos + input.x - 1, topPos + input.y - 1);
        // Pieces of the vanilla furnace background; the arrow fills once there is a result
        g.blit(FURNACE, leftPos + 56, topPos + 36, 56.0F, 36.0F, 14, 14, 256, 256);
        // The flame sprite is always drawn full size, so the furnace always looks lit.
        g.blitSprite(LIT, leftPos + 56, topPos + 36, 14, 14);
        g.blit(FURNACE, leftPos + 79, topPos + 34, 79.0F, 34.0F, 24, 17, 256, 256);
        // The filled arrow covers the empty one only while a result is set.
        if (!result().isEmpty()) g.blitSprite(BURN, leftPos + 79, topPos + 34, 24, 16);
        // A 26-pixel frame around the result slot.
        g.blit(FURNACE, leftPos + 111, topPos + 30, 111.0F, 30.0F, 26, 26, 256, 256);
    }

    @Override
    @Nullable
    protected TeachScreen.Ghost ghostFor(ItemStack wanted)
    {
        // Without a loaded level there are no recipes to search, so no ghost is offered.
        final Level level = minecraft == null ? null : minecraft.level;
        if (level == null) return null;
        // The first matching recipe in the manager's order wins.
        for (RecipeHolder<SmeltingRecipe> holder : level.getRecipeManager().getAllRecipesFor(RecipeType.SMELTING))
        {
            final ItemStack result = holder.value().getResultItem(level.registryAccess());
            // Match by item only, ignoring components
            if (ItemStack.isSameItem(result, wanted) && !holder.value().getIngredients().isEmpty())
            {
                Map<Integer, List<ItemStack>> slots = new HashMap<>();
                // Only the first ingredient is used, placed in slot 0; if put adds nothing to the
                // map, the search moves on to the next recipe.
                CraftingTeachScreen.put(slots, 0, holder.value().getIngredients().get(0));
                // The result is copied so the ghost does not share the recipe's own stack.
                if (!slots.isEmpty()) return new TeachScreen.Ghost(slots, result.copy());
            }
        }
        return null;
    }
}
