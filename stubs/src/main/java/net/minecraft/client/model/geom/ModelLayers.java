// Stand-in for net.minecraft.client.model.geom.ModelLayers (Minecraft).
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public class ModelLayers {
    public static final ModelLayerLocation BANNER = new ModelLayerLocation(ResourceLocation.withDefaultNamespace("banner"), "main");
}
