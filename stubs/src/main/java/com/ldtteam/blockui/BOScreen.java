// Stand-in for com.ldtteam.blockui.BOScreen (BlockUI): the screen a BlockUI window is shown in.
package com.ldtteam.blockui;

import com.ldtteam.blockui.views.BOWindow;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class BOScreen extends Screen {
    private final BOWindow window;

    public BOScreen(BOWindow window) {
        super(Component.empty());
        this.window = window;
    }

    public BOWindow getWindow() { return window; }

    @Override
    public void removed() { window.onClosed(); }
}
