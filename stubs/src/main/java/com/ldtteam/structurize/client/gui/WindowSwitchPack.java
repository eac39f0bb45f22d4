// Stand-in for com.ldtteam.structurize.client.gui.WindowSwitchPack (Structurize).
package com.ldtteam.structurize.client.gui;

import com.ldtteam.blockui.views.BOWindow;

public class WindowSwitchPack extends BOWindow {
}
