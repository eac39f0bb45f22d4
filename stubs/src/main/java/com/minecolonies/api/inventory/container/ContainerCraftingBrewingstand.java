// Stand-in for com.minecolonies.api.inventory.container.ContainerCraftingBrewingstand (the colony mod): a brewing stand a worker is
// taught with; slots 0 to 2 hold the bottles, 3 the ingredient, then the player's inventory.
package com.minecolonies.api.inventory.container;

import net.minecraft.core.BlockPos;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

public class ContainerCraftingBrewingstand extends AbstractContainerMenu {
    public final SimpleContainer stand = new SimpleContainer(4);
    private final BlockPos pos;
    private final int moduleId;

    public ContainerCraftingBrewingstand(Inventory inventory, BlockPos pos, int moduleId) {
        this.pos = pos;
        this.moduleId = moduleId;
        addSlot(new Slot(stand, 0, 56, 51));
        addSlot(new Slot(stand, 1, 79, 58));
        addSlot(new Slot(stand, 2, 102, 51));
        addSlot(new Slot(stand, 3, 79, 17));
        addPlayerSlots(inventory);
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
