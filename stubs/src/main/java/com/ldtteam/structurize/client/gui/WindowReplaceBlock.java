// Stand-in for com.ldtteam.structurize.client.gui.WindowReplaceBlock (Structurize).
package com.ldtteam.structurize.client.gui;

import com.ldtteam.blockui.views.BOWindow;

public class WindowReplaceBlock extends BOWindow {
}
