// Stand-in for net.neoforged.neoforge.client.event.RegisterClientCommandsEvent (NeoForge).
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public class RegisterClientCommandsEvent extends Event {
}
