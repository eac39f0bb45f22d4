// Stand-in for net.neoforged.neoforge.client.event.ScreenEvent (NeoForge).
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class ScreenEvent extends Event {

    public static class Opening extends ScreenEvent implements ICancellableEvent {
    }

    public static class Init extends ScreenEvent {

        public static class Post extends Init {
        }
    }
}
