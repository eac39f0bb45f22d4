// Stand-in for net.minecraft.client.gui.screens.worldselection.CreateWorldScreen (Minecraft).
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Builds no tabs or widgets here, unlike the game's screen.
 */
public class CreateWorldScreen extends Screen {
    public static final ResourceLocation TAB_HEADER_BACKGROUND = ResourceLocation.withDefaultNamespace("textures/gui/tab_header_background.png");

    protected CreateWorldScreen(Component title) { super(title); }
}
