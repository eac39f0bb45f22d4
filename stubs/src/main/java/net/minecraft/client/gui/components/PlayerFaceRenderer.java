// Stand-in for net.minecraft.client.gui.components.PlayerFaceRenderer (Minecraft).
package net.minecraft.client.gui.components;

public class PlayerFaceRenderer {
}
