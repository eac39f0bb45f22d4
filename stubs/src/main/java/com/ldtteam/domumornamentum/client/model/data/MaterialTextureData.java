// Stand-in for com.ldtteam.domumornamentum.client.model.data.MaterialTextureData (Domum Ornamentum): the material of each component,
// kept on the item stack.
package com.ldtteam.domumornamentum.client.model.data;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public record MaterialTextureData(Map<ResourceLocation, Block> texturedComponents) {
    public static final MaterialTextureData EMPTY = new MaterialTextureData(Map.of());
    private static final DataComponentType<MaterialTextureData> TYPE = DataComponentType.create();

    public static MaterialTextureData readFromItemStack(ItemStack stack) {
        return stack.getOrDefault(TYPE, EMPTY);
    }

    public Map<ResourceLocation, Block> getTexturedComponents() {
        return texturedComponents;
    }

    public boolean isEmpty() {
        return texturedComponents.isEmpty();
    }

    public void writeToItemStack(ItemStack stack) {
        stack.set(TYPE, this);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final Map<ResourceLocation, Block> components = new LinkedHashMap<>();

        public Builder setComponent(ResourceLocation id, Block material) {
            components.put(id, material);
            return this;
        }

        public MaterialTextureData build() {
            return new MaterialTextureData(components);
        }

        public ItemStack writeToItemStack(ItemStack stack) {
            build().writeToItemStack(stack);
            return stack;
        }
    }
}
