// Stand-in for com.ldtteam.structurize.storage.rendering.RenderingCache (Structurize): the previews drawn in the world, by id.
package com.ldtteam.structurize.storage.rendering;

import com.ldtteam.structurize.storage.rendering.types.BlueprintPreviewData;
import com.ldtteam.structurize.storage.rendering.types.BoxPreviewData;
import java.util.HashMap;
import java.util.Map;

public class RenderingCache {
    public static final Map<String, BlueprintPreviewData> BLUEPRINTS = new HashMap<>();
    public static final Map<String, BoxPreviewData> BOXES = new HashMap<>();

    public static BlueprintPreviewData getOrCreateBlueprintPreviewData(String id) {
        return BLUEPRINTS.computeIfAbsent(id, k -> new BlueprintPreviewData());
    }

    public static BlueprintPreviewData removeBlueprint(String id) {
        return BLUEPRINTS.remove(id);
    }

    public static void queue(String id, BoxPreviewData box) {
        BOXES.put(id, box);
    }
}
