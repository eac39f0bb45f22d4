// Stand-in for net.minecraft.client.resources.model.ModelBakery (Minecraft).
package net.minecraft.client.resources.model;

public class ModelBakery {
}
