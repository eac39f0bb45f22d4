// Stand-in for com.minecolonies.core.client.gui.WindowSuggestBuildTool (the colony mod).
package com.minecolonies.core.client.gui;

public class WindowSuggestBuildTool extends AbstractWindowSkeleton {
}
