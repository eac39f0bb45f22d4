/*
 * Declares five in-game key mappings under a single controls category, with default keys H, J, K,
 * P and G. They are public constants that feature code can poll. register hands each one to the
 * key-mapping event that the entrypoint subscribes on the mod bus.
 */
package fr.dalnotor.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

import org.lwjgl.glfw.GLFW;

/**
 * Registers the mod's key bindings under one shared category.
 */
public final class KeyBindings {

    private KeyBindings() {
    }

    /**
     * Translation key for the heading that groups these mappings in the controls screen.
     */
    private static final String CATEGORY = "key.categories.dalnotor";

    /**
     * The IN_GAME context limits conflict checks to other in-game keys, and the mapping is active
     * only while no screen is open.
     */
    public static final KeyMapping TOGGLE_HUD = new KeyMapping(
            "key.dalnotor.toggle_hud",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_H,
            CATEGORY);

    public static final KeyMapping PIN_SCROLL = new KeyMapping(
            "key.dalnotor.pin_scroll",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_J,
            CATEGORY);

    public static final KeyMapping OPEN_SETTINGS = new KeyMapping(
            "key.dalnotor.open_settings",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_K,
            CATEGORY);

    public static final KeyMapping HUD_LAYOUT = new KeyMapping(
            "key.dalnotor.hud_layout",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_P,
            CATEGORY);

    public static final KeyMapping COLONY_GUIDE = new KeyMapping(
            "key.dalnotor.colony_guide",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_G,
            CATEGORY);

    /**
     * A mapping left out here would not appear in the controls screen and would not be saved with
     * the options.
     */
    public static void register(RegisterKeyMappingsEvent event) {
        event.register(TOGGLE_HUD);
        event.register(PIN_SCROLL);
        event.register(OPEN_SETTINGS);
        event.register(HUD_LAYOUT);
        event.register(COLONY_GUIDE);
    }
}
