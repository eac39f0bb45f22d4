// Stand-in for com.minecolonies.core.client.gui.WindowSchematicAnalyzer (the colony mod).
package com.minecolonies.core.client.gui;

public class WindowSchematicAnalyzer extends AbstractWindowSkeleton {
}
