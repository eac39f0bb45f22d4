// Stand-in for com.minecolonies.core.client.render.worldevent.HighlightManager (the colony mod): the boxes drawn in the world,
// kept by key and then by name.
package com.minecolonies.core.client.render.worldevent;

import com.minecolonies.core.client.render.worldevent.highlightmanager.TimedBoxRenderData;

import java.util.LinkedHashMap;
import java.util.Map;

public class HighlightManager {
    public static final Map<String, Map<String, TimedBoxRenderData>> HIGHLIGHTS = new LinkedHashMap<>();

    public static void addHighlight(String key, String name, TimedBoxRenderData data) {
        HIGHLIGHTS.computeIfAbsent(key, k -> new LinkedHashMap<>()).put(name, data);
    }

    public static void clearHighlightsForKey(String key) {
        HIGHLIGHTS.remove(key);
    }
}
