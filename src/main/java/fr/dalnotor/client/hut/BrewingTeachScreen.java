/*
 * Teaches brewing recipes: reads the potion from slot 0 and the ingredient from slot 3, asks the
 * level's PotionBrewing for the mix, and shows three bottles in a result cell. send() registers
 * that recipe with three potions and one ingredient as input. ghostFor works backward from a
 * wanted potion: it scans the brewing mix list reflectively for a mix producing it, then fills the
 * bottle slots and ingredient slot with a ghost layout. The static previewResult, when set,
 * overrides the computed result for every instance.
 */
package fr.dalnotor.client.hut;

import com.minecolonies.api.colony.buildings.views.IBuildingView;
import com.minecolonies.api.crafting.ItemStorage;
import com.minecolonies.api.crafting.ModCraftingTypes;
import com.minecolonies.api.crafting.registry.CraftingType;
import com.minecolonies.api.inventory.container.ContainerCraftingBrewingstand;
import com.minecolonies.api.util.ItemStackUtils;
import com.minecolonies.core.colony.buildings.moduleviews.CraftingModuleView;
import com.minecolonies.core.network.messages.server.colony.building.worker.AddRemoveRecipeMessage;

import fr.dalnotor.client.citizen.Gui;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PotionItem;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.jetbrains.annotations.Nullable;

/// Teach picker for the citizen brewing stand, drawn on the game's brewing-stand texture with a
/// separate result cell. The result is read from the level's [PotionBrewing].
final class BrewingTeachScreen extends TeachScreen<ContainerCraftingBrewingstand> {
    private static final ResourceLocation BREWING_STAND = ResourceLocation.withDefaultNamespace(
            "textures/gui/container/brewing_stand.png");
    private static final ResourceLocation CRAFTING_TABLE = ResourceLocation.withDefaultNamespace(
            "textures/gui/container/crafting_table.png");

    /**
     * Screen-relative position of the result item, shared by the drawing code and resultPos.
     */
    private static final int RESULT_X = 151;
    private static final int RESULT_Y = 35;

    /** When set, shown as the result instead of the computed brew. */
    @Nullable
    static ItemStack previewResult;

    BrewingTeachScreen(ContainerCraftingBrewingstand menu, Inventory inventory, Component title,
            IBuildingView building, CraftingModuleView module) {
        super(menu, inventory, title, building, module);
    }

    @Override
    protected CraftingType craftingType() {
        return ModCraftingTypes.BREWING.get();
    }

    @Override
    protected Component stationName() {
        return Component.translatable("dalnotor.teach.station.brewing");
    }

    private ItemStack potion() {
        // Only slot 0 is read as the potion, even though a brewing stand has three bottle slots.
        return menu.getSlot(0).getItem();
    }

    private ItemStack ingredient() {
        return menu.getSlot(3).getItem();
    }

    @Override
    protected ItemStack result() {
        if (previewResult != null) return previewResult;
        // minecraft can still be null before the screen is initialized, which yields an empty
        // result.
        Level level = minecraft == null ? null : minecraft.level;
        ItemStack potion = potion();
        ItemStack ingredient = ingredient();
        if (level == null || potion.isEmpty() || ingredient.isEmpty()) return ItemStack.EMPTY;
        ItemStack mixed = level.potionBrewing().mix(ingredient, potion);
        // PotionBrewing.mix returns the same potion stack when no mix applies, so the identity
        // check treats that case as no result. A real brew is shown as three bottles.
        return ItemStackUtils.isEmpty(mixed) || mixed == potion ? ItemStack.EMPTY : mixed.copyWithCount(3);
    }

    @Override
    protected List<ItemStack> inputs() {
        List<ItemStack> list = new ArrayList<>();
        if (!potion().isEmpty()) list.add(potion());
        if (!ingredient().isEmpty()) list.add(ingredient());
        return list;
    }

    @Override
    protected void send() {
        ItemStack result = result();
        // Nothing is sent unless the current slots form a valid brew.
        if (result.isEmpty()) return;
        List<ItemStorage> input = new ArrayList<>();
        // The potion is listed with amount 3 and the result is copied to 3 bottles, matching the
        // three bottles shown in the result cell.
        input.add(new ItemStorage(potion(), 3, false));
        input.add(new ItemStorage(ingredient()));
        new AddRemoveRecipeMessage(building, input, 1, result.copyWithCount(3), false,
                Blocks.BREWING_STAND, module.getProducer().getRuntimeID()).sendToServer();
    }

    @Override
    protected int firstInventorySlot() {
        return 4; // skip the four brewing-stand slots
    }

    @Override
    protected int[] resultPos() {
        return new int[] {RESULT_X, RESULT_Y};
    }

    @Override
    protected void renderStation(GuiGraphics g, int mouseX, int mouseY) {
        // Brewing-stand base…
        g.blit(BREWING_STAND, leftPos + 54, topPos + 14, 54, 14, 68, 64, 256, 256);
        // …then the crafting table's arrow and bordered result cell.
        g.blit(CRAFTING_TABLE, leftPos + RESULT_X - 30, topPos + RESULT_Y, 90, 35, 22, 15, 256, 256);
        // The 26 px cell is drawn 5 px up and left of the item position, so the 16 px item sits
        // centered in it.
        g.blit(CRAFTING_TABLE, leftPos + RESULT_X - 5, topPos + RESULT_Y - 5, 119, 30, 26, 26, 256, 256);

        ItemStack result = result();
        if (!result.isEmpty()) {
            g.renderItem(result, leftPos + RESULT_X, topPos + RESULT_Y);
            g.renderItemDecorations(font, result, leftPos + RESULT_X, topPos + RESULT_Y);
            // The hover box is 18 px square, starting 1 px before the item.
            if (Gui.inside(mouseX, mouseY, leftPos + RESULT_X - 1, topPos + RESULT_Y - 1, 18, 18)) {
                tooltip().set(result);
            }
        }
    }

    @Override
    @Nullable
    protected Ghost ghostFor(ItemStack wanted) {
        // Only potion items get a ghost layout; any other wanted item returns null.
        if (!(wanted.getItem() instanceof PotionItem)) return null;
        Map<Integer, List<ItemStack>> slots = new HashMap<>();
        Level level = minecraft == null ? null : minecraft.level;
        // Empty when the stack has no potion contents or no base potion, which skips the search
        // and yields a ghost with no slots.
        Optional<Holder<Potion>> target = Optional.ofNullable(wanted.get(DataComponents.POTION_CONTENTS))
                .flatMap(PotionContents::potion);
        if (level != null && target.isPresent()) {
            // The mix table is the private potionMixes list, so read it reflectively.
            try {
                Field field = PotionBrewing.class.getDeclaredField("potionMixes");
                field.setAccessible(true);
                // The first mix whose output equals the target wins, and the loop stops there.
                for (Object mix : (List<?>) field.get(level.potionBrewing())) {
                    Method to = mix.getClass().getDeclaredMethod("to");
                    to.setAccessible(true);
                    if (!target.get().equals(to.invoke(mix))) continue;
                    Method from = mix.getClass().getDeclaredMethod("from");
                    Method ingredient = mix.getClass().getDeclaredMethod("ingredient");
                    from.setAccessible(true);
                    ingredient.setAccessible(true);
                    @SuppressWarnings("unchecked")
                    Holder<Potion> base = (Holder<Potion>) from.invoke(mix);
                    // Builds the base potion on the wanted item type, so a splash or lingering
                    // target keeps its bottle kind.
                    ItemStack bottle = PotionContents.createItemStack(wanted.getItem(), base);
                    for (int slot = 0; slot < 3; slot++) slots.put(slot, List.of(bottle));
                    // Slot 3 receives the mix's ingredient, completing the
                    // three-bottles-plus-ingredient layout.
                    CraftingTeachScreen.put(slots, 3, (Ingredient) ingredient.invoke(mix));
                    break;
                }
            } catch (ReflectiveOperationException | RuntimeException e) {
                // Discards any slots filled before the failure, so a partial layout is never
                // shown.
                slots.clear(); // no ghost
            }
        }
        // A Ghost is returned even with no slots filled, always with the wanted item as three
        // bottles.
        return new Ghost(slots, wanted.copyWithCount(3));
    }
}
