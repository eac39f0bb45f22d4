// Stand-in for com.minecolonies.core.client.gui.WindowSchematicAnalyzer (the colony mod): compares two blueprints;
// the chosen ones stay for the session.
package com.minecolonies.core.client.gui;

import com.minecolonies.core.util.SchemAnalyzerUtil;

public class WindowSchematicAnalyzer extends AbstractWindowSkeleton {
    public static SchemAnalyzerUtil.SchematicAnalyzationResult selectedLeft;
    public static SchemAnalyzerUtil.SchematicAnalyzationResult selectedRight;
}
