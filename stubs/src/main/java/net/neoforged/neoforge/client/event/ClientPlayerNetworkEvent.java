// Stand-in for net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent (NeoForge).
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/**
 * Login and logout events that carry no player, connection or game mode, unlike NeoForge's.
 */
public class ClientPlayerNetworkEvent extends Event {

    public static class LoggingIn extends ClientPlayerNetworkEvent {
    }

    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
