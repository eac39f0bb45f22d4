// Stand-in for com.minecolonies.core.client.render.worldevent.highlightmanager.TimedBoxRenderData (the colony mod).
package com.minecolonies.core.client.render.worldevent.highlightmanager;

public class TimedBoxRenderData {
}
