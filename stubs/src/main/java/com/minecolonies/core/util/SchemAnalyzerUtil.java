// Stand-in for com.minecolonies.core.util.SchemAnalyzerUtil (the colony mod).
package com.minecolonies.core.util;

import com.ldtteam.structurize.blueprints.v1.Blueprint;
import com.minecolonies.api.crafting.ItemStorage;
import java.util.ArrayList;
import java.util.List;

public class SchemAnalyzerUtil {

    /** What the analyzer found in one blueprint. */
    public static class SchematicAnalyzationResult {
        public final Blueprint blueprint;
        public int costScore;
        public int containedBuildings;
        public final List<ItemStorage> differentBlocks = new ArrayList<>();

        public SchematicAnalyzationResult(Blueprint blueprint) { this.blueprint = blueprint; }
    }
}
