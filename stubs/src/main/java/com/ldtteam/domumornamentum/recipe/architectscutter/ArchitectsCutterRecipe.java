// Stand-in for com.ldtteam.domumornamentum.recipe.architectscutter.ArchitectsCutterRecipe (Domum Ornamentum): cuts a block of
// material components; it matches as many filled slots as the block has components and textures them in order.
package com.ldtteam.domumornamentum.recipe.architectscutter;

import com.ldtteam.domumornamentum.block.IMateriallyTexturedBlock;
import com.ldtteam.domumornamentum.block.IMateriallyTexturedBlockComponent;
import com.ldtteam.domumornamentum.client.model.data.MaterialTextureData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class ArchitectsCutterRecipe implements Recipe<ArchitectsCutterRecipeInput> {
    /** The block item cut; its block is an IMateriallyTexturedBlock. */
    public final BlockItem output;

    public ArchitectsCutterRecipe(BlockItem output) {
        this.output = output;
    }

    private List<Block> materials(ArchitectsCutterRecipeInput input) {
        List<Block> materials = new ArrayList<>();
        for (int i = 0; i < input.container().getContainerSize(); i++) {
            ItemStack stack = input.container().getItem(i);
            if (!stack.isEmpty() && stack.getItem() instanceof BlockItem item) {
                materials.add(item.getBlock());
            }
        }
        return materials;
    }

    @Override
    public boolean matches(ArchitectsCutterRecipeInput input, Level level) {
        // Matches on the number of filled block slots alone; Domum Ornamentum's recipe also checks
        // that each material suits its component.
        return materials(input).size() == ((IMateriallyTexturedBlock) output.getBlock()).getComponents().size();
    }

    public ItemStack assemble(ArchitectsCutterRecipeInput input, HolderLookup.Provider registries) {
        List<Block> materials = materials(input);
        MaterialTextureData.Builder builder = MaterialTextureData.builder();
        int i = 0;
        for (IMateriallyTexturedBlockComponent component : ((IMateriallyTexturedBlock) output.getBlock()).getComponents()) {
            builder.setComponent(component.getId(), materials.get(i++));
        }
        return builder.writeToItemStack(new ItemStack(output));
    }
}
