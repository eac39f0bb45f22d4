// Stand-in for com.minecolonies.core.util.SchemAnalyzerUtil (the colony mod).
package com.minecolonies.core.util;

public class SchemAnalyzerUtil {

    public static class SchematicAnalyzationResult {
    }
}
