// Stand-in for com.minecolonies.core.client.render.worldevent.highlightmanager.TimedBoxRenderData (the colony mod): a box around a
// block, shown for a time with text and a colour.
package com.minecolonies.core.client.render.worldevent.highlightmanager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;

public class TimedBoxRenderData {
    public final BlockPos pos;
    public Duration duration;
    public final List<String> text = new ArrayList<>();
    public int color;

    public TimedBoxRenderData(BlockPos pos) {
        this.pos = pos;
    }

    public TimedBoxRenderData setDuration(Duration duration) {
        this.duration = duration;
        return this;
    }

    public TimedBoxRenderData addText(String line) {
        text.add(line);
        return this;
    }

    public TimedBoxRenderData setColor(int color) {
        this.color = color;
        return this;
    }
}
