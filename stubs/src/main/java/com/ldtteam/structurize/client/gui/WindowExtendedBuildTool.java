// Stand-in for com.ldtteam.structurize.client.gui.WindowExtendedBuildTool (Structurize).
package com.ldtteam.structurize.client.gui;

public class WindowExtendedBuildTool extends AbstractBlueprintManipulationWindow {
}
