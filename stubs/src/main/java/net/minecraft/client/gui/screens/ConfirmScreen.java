// Stand-in for net.minecraft.client.gui.screens.ConfirmScreen (Minecraft).
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class ConfirmScreen extends Screen {
    protected ConfirmScreen(Component title) { super(title); }
}
