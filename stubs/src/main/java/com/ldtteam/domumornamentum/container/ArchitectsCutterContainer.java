// Stand-in for com.ldtteam.domumornamentum.container.ArchitectsCutterContainer (Domum Ornamentum): the cutter's menu.
// Button ids below the group count choose a group, the next ones a variant of it; the output is the variant made of
// the blocks in the input slots, and taking it uses one of each.
package com.ldtteam.domumornamentum.container;

import com.ldtteam.domumornamentum.block.IMateriallyTexturedBlock;
import com.ldtteam.domumornamentum.block.IMateriallyTexturedBlockComponent;
import com.ldtteam.domumornamentum.block.MateriallyTexturedBlockManager;
import com.ldtteam.domumornamentum.block.ModBlocks;
import com.ldtteam.domumornamentum.client.model.data.MaterialTextureData;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;

public class ArchitectsCutterContainer extends AbstractContainerMenu {
    public final SimpleContainer inputInventory;
    public final SimpleContainer resultInventory = new SimpleContainer(1);
    public final Slot outputInventorySlot;
    private ResourceLocation currentGroup;
    private ItemStack currentVariant;

    public ArchitectsCutterContainer(int containerId, Inventory playerInventory) {
        this.containerId = containerId;
        inputInventory = new SimpleContainer(MateriallyTexturedBlockManager.getInstance().getMaxTexturableComponentCount()) {
            @Override
            public void setItem(int slot, ItemStack stack) {
                super.setItem(slot, stack);
                updateOutput();
            }
        };
        for (int i = 0; i < inputInventory.getContainerSize(); i++) {
            // These input slots take any item in this stub, while Domum Ornamentum's cutter lets a
            // slot hold only the materials the block manager allows for it.
            addSlot(new Slot(inputInventory, i, 60, 66 + i * 18));
        }
        outputInventorySlot = addSlot(new Slot(resultInventory, 0, 200, 84) {
            @Override
            public void onTake(Player player, ItemStack stack) {
                for (int i = 0; i < inputInventory.getContainerSize(); i++) {
                    if (!inputInventory.getItem(i).isEmpty()) {
                        inputInventory.getItem(i).shrink(1);
                    }
                }
                updateOutput();
            }
        });
        for (int i = 0; i < 36; i++) {
            addSlot(new Slot(playerInventory, i, 41 + i % 9 * 18, i < 9 ? 178 : 120 + (i / 9 - 1) * 18));
        }
    }

    public ResourceLocation getCurrentGroup() { return currentGroup; }

    /** Null until a variant is chosen. */
    public ItemStack getCurrentVariant() { return currentVariant; }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        List<ResourceLocation> groups = new ArrayList<>(ModBlocks.getInstance().getOrComputeItemGroups().keySet());
        if (id >= 0 && id < groups.size()) {
            currentGroup = groups.get(id);
            currentVariant = null;
        } else {
            List<ItemStack> variants = currentGroup == null ? List.of() : ModBlocks.getInstance().getOrComputeItemGroups().get(currentGroup);
            if (id < groups.size() || id - groups.size() >= variants.size()) {
                return false;
            }
            currentVariant = variants.get(id - groups.size());
        }
        updateOutput();
        return true;
    }

    private void updateOutput() {
        ItemStack result = ItemStack.EMPTY;
        if (currentVariant != null && currentVariant.getItem() instanceof BlockItem item && item.getBlock() instanceof IMateriallyTexturedBlock block) {
            MaterialTextureData.Builder builder = MaterialTextureData.builder();
            int index = 0;
            result = currentVariant.copy();
            for (IMateriallyTexturedBlockComponent component : block.getComponents()) {
                // Any block item counts as a component's material here;
                // doesItemStackContainsMaterialForSlot is never asked, so an output appears even
                // for materials Domum Ornamentum would refuse.
                if (!(inputInventory.getItem(index++).getItem() instanceof BlockItem material)) {
                    result = ItemStack.EMPTY;
                    break;
                }
                builder.setComponent(component.getId(), material.getBlock());
            }
            if (!result.isEmpty()) {
                builder.writeToItemStack(result);
            }
        }
        resultInventory.setItem(0, result);
    }
}
