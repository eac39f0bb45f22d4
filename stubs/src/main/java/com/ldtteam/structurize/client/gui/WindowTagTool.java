// Stand-in for com.ldtteam.structurize.client.gui.WindowTagTool (Structurize).
package com.ldtteam.structurize.client.gui;

import com.ldtteam.blockui.views.BOWindow;

public class WindowTagTool extends BOWindow {
}
