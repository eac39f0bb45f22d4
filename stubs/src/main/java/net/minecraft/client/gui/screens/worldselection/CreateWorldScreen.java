// Stand-in for net.minecraft.client.gui.screens.worldselection.CreateWorldScreen (Minecraft).
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class CreateWorldScreen extends Screen {
    protected CreateWorldScreen(Component title) { super(title); }
}
