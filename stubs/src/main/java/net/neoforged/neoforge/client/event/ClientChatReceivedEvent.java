// Stand-in for net.neoforged.neoforge.client.event.ClientChatReceivedEvent (NeoForge).
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public class ClientChatReceivedEvent extends Event {

    public static class System extends ClientChatReceivedEvent {
    }
}
