// Stand-in for net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent (NeoForge).
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public class RegisterClientReloadListenersEvent extends Event {
}
