// Stand-in for com.ldtteam.structurize.client.gui.WindowUndoRedo (Structurize).
package com.ldtteam.structurize.client.gui;

import com.ldtteam.blockui.views.BOWindow;

public class WindowUndoRedo extends BOWindow {
}
