// Stand-in for net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent (NeoForge).
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
}
