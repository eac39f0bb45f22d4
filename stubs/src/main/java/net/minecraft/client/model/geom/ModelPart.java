// Stand-in for net.minecraft.client.model.geom.ModelPart (Minecraft).
package net.minecraft.client.model.geom;

public class ModelPart {
}
