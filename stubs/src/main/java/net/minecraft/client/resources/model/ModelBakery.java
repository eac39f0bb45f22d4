// Stand-in for net.minecraft.client.resources.model.ModelBakery (Minecraft).
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

public class ModelBakery {
    public static final Material BANNER_BASE = new Material(ResourceLocation.withDefaultNamespace("textures/atlas/banner_patterns.png"),
            ResourceLocation.withDefaultNamespace("entity/banner_base"));
}
