/*
 * Posts one RegisterKeyMappingsEvent on a fresh mod bus with KeyBindings.register listening, then
 * checks the registered mappings' names and default keys, both in registration order, their shared
 * category and that every name and the category have a translation. It ends by pressing H once
 * through KeyMapping.click.
 */
package fr.dalnotor.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.resources.language.I18n;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The five mappings register under the mod's category on the mod bus. */
class KeyBindingsTest {

    @Test
    void fiveMappingsRegisterUnderTheModCategory() {
        final IEventBus modBus = BusBuilder.builder().build();
        modBus.addListener(KeyBindings::register);
        final RegisterKeyMappingsEvent event = new RegisterKeyMappingsEvent();
        modBus.post(event);

        final List<String> names = event.mappings.stream().map(KeyMapping::getName).toList();
        // List equality, so the registration order is part of what is checked.
        assertEquals(List.of("key.dalnotor.toggle_hud", "key.dalnotor.pin_scroll", "key.dalnotor.open_settings",
                "key.dalnotor.hud_layout", "key.dalnotor.colony_guide"), names);
        assertEquals(List.of(GLFW.GLFW_KEY_H, GLFW.GLFW_KEY_J, GLFW.GLFW_KEY_K, GLFW.GLFW_KEY_P, GLFW.GLFW_KEY_G),
                event.mappings.stream().map(m -> m.getKey().getValue()).toList());
        for (final KeyMapping mapping : event.mappings) {
            assertEquals("key.categories.dalnotor", mapping.getCategory());
            assertTrue(I18n.exists(mapping.getName()), mapping.getName());
        }
        assertTrue(I18n.exists("key.categories.dalnotor"));

        // A press of H reaches the toggle mapping once.
        KeyMapping.click(InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_H));
        assertTrue(KeyBindings.TOGGLE_HUD.consumeClick());
        // consumeClick takes one pending click, so one press reads true once and then false.
        assertEquals(false, KeyBindings.TOGGLE_HUD.consumeClick());
    }
}
