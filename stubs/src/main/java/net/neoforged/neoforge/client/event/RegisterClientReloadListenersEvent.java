// Stand-in for net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent (NeoForge): a mod-bus
// event; each listener joins the client's resource manager.
package net.neoforged.neoforge.client.event;

import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.bus.api.Event;

/**
 * Registers listeners on the resource manager but accepts only ResourceManagerReloadListener,
 * where NeoForge takes any PreparableReloadListener.
 */
public class RegisterClientReloadListenersEvent extends Event {
    private final ReloadableResourceManager resourceManager;

    public RegisterClientReloadListenersEvent(ReloadableResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }

    public void registerReloadListener(ResourceManagerReloadListener listener) {
        resourceManager.registerReloadListener(listener);
    }
}
