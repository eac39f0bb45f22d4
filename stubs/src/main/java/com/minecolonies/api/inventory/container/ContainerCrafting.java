// Stand-in for com.minecolonies.api.inventory.container.ContainerCrafting (the colony mod): the crafting grid a worker is taught
// with, 2x2 or 3x3 (complete); slot 0 is the result, the grid follows, then the player's inventory. The server fills the result
// and the recipe switch's data slots.
package com.minecolonies.api.inventory.container;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class ContainerCrafting extends AbstractContainerMenu {
    public final SimpleContainer craftMatrix;
    public final SimpleContainer craftResult = new SimpleContainer(1);
    /** What stays in the grid after crafting. */
    public final List<ItemStack> remainingItems = new ArrayList<>();
    private final boolean complete;
    private final BlockPos pos;
    private final int moduleId;
    /** How many recipes match the grid. */
    private final DataSlot switchableSlot = DataSlot.standalone();
    /** Which of them is shown. */
    private final DataSlot recipeIndexSlot = DataSlot.standalone();

    public ContainerCrafting(Inventory inventory, boolean complete, BlockPos pos, int moduleId) {
        this.complete = complete;
        this.pos = pos;
        this.moduleId = moduleId;
        int size = complete ? 3 : 2;
        craftMatrix = new SimpleContainer(size * size);
        addSlot(new Slot(craftResult, 0, 124, 35));
        for (int row = 0; row < size; row++) {
            for (int column = 0; column < size; column++) {
                addSlot(new Slot(craftMatrix, row * size + column, 30 + column * 18, 17 + row * 18));
            }
        }
        addPlayerSlots(inventory);
    }

    public boolean isComplete() {
        return complete;
    }

    public boolean canSwitchRecipes() {
        return switchableSlot.get() > 1;
    }

    /** The server's update of the recipe switch. */
    public void setSwitch(int count, int index) {
        switchableSlot.set(count);
        recipeIndexSlot.set(index);
    }

    public List<ItemStack> getRemainingItems() {
        return remainingItems;
    }

    public BlockPos getPos() {
        return pos;
    }

    /** The runtime id of the crafting module being taught. */
    public int getModuleId() {
        return moduleId;
    }

    /** The player's 27 inventory slots, then the hotbar, below the machine. */
    private void addPlayerSlots(Inventory inventory) {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                addSlot(new Slot(inventory, 9 + row * 9 + column, 8 + column * 18, 84 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            addSlot(new Slot(inventory, column, 8 + column * 18, 142));
        }
    }
}
