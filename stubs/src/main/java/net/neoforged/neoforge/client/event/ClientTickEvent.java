// Stand-in for net.neoforged.neoforge.client.event.ClientTickEvent (NeoForge): whoever drives the game posts Pre and Post each tick.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public class ClientTickEvent extends Event {

    public static class Pre extends ClientTickEvent {
    }

    public static class Post extends ClientTickEvent {
    }
}
