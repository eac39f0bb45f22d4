// Stand-in for com.ldtteam.structurize.client.gui.WindowSelectRes (Structurize).
package com.ldtteam.structurize.client.gui;

import com.ldtteam.blockui.views.BOWindow;

public class WindowSelectRes extends BOWindow {
}
