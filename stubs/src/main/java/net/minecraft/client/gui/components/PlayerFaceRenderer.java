// Stand-in for net.minecraft.client.gui.components.PlayerFaceRenderer (Minecraft).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/** Draws a player's face from the skin texture. */
public class PlayerFaceRenderer {
    public static void draw(GuiGraphics graphics, ResourceLocation skin, int x, int y, int size) {
        graphics.blit(skin, x, y, size, size, 8.0F, 8.0F, 8, 8, 64, 64);
    }
}
