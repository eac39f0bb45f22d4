// Stand-in for com.ldtteam.blockui.BOScreen (BlockUI).
package com.ldtteam.blockui;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class BOScreen extends Screen {
    protected BOScreen(Component title) { super(title); }
}
