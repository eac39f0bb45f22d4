// Stand-in for com.ldtteam.structurize.client.gui.WindowShapeTool (Structurize).
package com.ldtteam.structurize.client.gui;

public class WindowShapeTool extends AbstractBlueprintManipulationWindow {
}
