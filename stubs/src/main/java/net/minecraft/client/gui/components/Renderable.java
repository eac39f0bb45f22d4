// Stand-in for net.minecraft.client.gui.components.Renderable (Minecraft).
package net.minecraft.client.gui.components;

public interface Renderable {
}
