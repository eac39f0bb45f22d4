// Stand-in for com.minecolonies.api.inventory.container.ContainerCraftingFurnace (the colony mod): a furnace a worker is taught with;
// slot 0 is the input, 1 the result (the server fills it), then the player's inventory.
package com.minecolonies.api.inventory.container;

import net.minecraft.core.BlockPos;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

public class ContainerCraftingFurnace extends AbstractContainerMenu {
    public final SimpleContainer furnace = new SimpleContainer(2);
    private final BlockPos pos;
    private final int moduleId;

    public ContainerCraftingFurnace(Inventory inventory, BlockPos pos, int moduleId) {
        this.pos = pos;
        this.moduleId = moduleId;
        addSlot(new Slot(furnace, 0, 56, 17));
        addSlot(new Slot(furnace, 1, 116, 35));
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
