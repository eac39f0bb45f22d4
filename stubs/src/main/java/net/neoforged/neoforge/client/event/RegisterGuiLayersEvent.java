// Stand-in for net.neoforged.neoforge.client.event.RegisterGuiLayersEvent (NeoForge): keeps the GUI
// layers registered on it by id, bottom first, for whoever draws the GUI.
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

public class RegisterGuiLayersEvent extends Event {
    public final Map<ResourceLocation, LayeredDraw.Layer> layers = new LinkedHashMap<>();

    /** Puts the layer on top of every layer registered so far. */
    public void registerAboveAll(ResourceLocation id, LayeredDraw.Layer layer) {
        layers.remove(id);
        layers.put(id, layer);
    }
}
