// Stand-in for com.ldtteam.structurize.client.gui.WindowScan (Structurize).
package com.ldtteam.structurize.client.gui;

import com.ldtteam.blockui.views.BOWindow;

public class WindowScan extends BOWindow {
}
