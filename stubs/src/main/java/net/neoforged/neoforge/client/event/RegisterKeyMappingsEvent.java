// Stand-in for net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent (NeoForge): keeps the registered mappings.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    /** The mappings registered, in order (the controls screen lists them). */
    public final List<KeyMapping> mappings = new ArrayList<>();

    public void register(KeyMapping mapping) { mappings.add(mapping); }
}
