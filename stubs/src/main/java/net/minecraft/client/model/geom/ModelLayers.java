// Stand-in for net.minecraft.client.model.geom.ModelLayers (Minecraft).
package net.minecraft.client.model.geom;

public class ModelLayers {
}
