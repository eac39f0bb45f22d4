// Stand-in for com.minecolonies.core.client.render.worldevent.HighlightManager (the colony mod).
package com.minecolonies.core.client.render.worldevent;

public class HighlightManager {
}
