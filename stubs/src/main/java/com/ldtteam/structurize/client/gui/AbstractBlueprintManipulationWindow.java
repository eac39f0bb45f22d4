// Stand-in for com.ldtteam.structurize.client.gui.AbstractBlueprintManipulationWindow (Structurize).
package com.ldtteam.structurize.client.gui;

import com.ldtteam.blockui.views.BOWindow;

public class AbstractBlueprintManipulationWindow extends BOWindow {
}
