// Stand-in for net.neoforged.neoforge.client.event.RenderLevelStageEvent (NeoForge).
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public class RenderLevelStageEvent extends Event {

    public enum Stage {
        AFTER_TRANSLUCENT_BLOCKS
    }
}
