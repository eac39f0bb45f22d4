// Stand-in for net.neoforged.fml.event.config.ModConfigEvent (NeoForge).
package net.neoforged.fml.event.config;

import net.neoforged.bus.api.Event;

public class ModConfigEvent extends Event {

    public static class Loading extends ModConfigEvent {
    }
}
