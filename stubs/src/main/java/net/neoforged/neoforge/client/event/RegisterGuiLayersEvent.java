// Stand-in for net.neoforged.neoforge.client.event.RegisterGuiLayersEvent (NeoForge).
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public class RegisterGuiLayersEvent extends Event {
}
