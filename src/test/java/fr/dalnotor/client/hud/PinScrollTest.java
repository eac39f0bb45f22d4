/*
 * Drives the J key through HudWorld and checks both the action-bar message and the pins file. With
 * no scroll held, J only explains what it needs and pins nothing. With the scroll in the off hand,
 * successive presses alternate between pinning and unpinning the same builder, and the file holds
 * either the single object form or an empty array.
 */
package fr.dalnotor.client.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonParser;

import fr.dalnotor.client.PinnedBuilders;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.world.InteractionHand;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/** J with a resource scroll in hand pins or unpins its builder. */
class PinScrollTest {

    @Test
    void jTogglesTheHeldScrollsBuilderInThePinsFile(@TempDir Path gameDir) throws Exception {
        final HudWorld world = new HudWorld(gameDir);
        world.press(GLFW.GLFW_KEY_J);
        assertEquals("Hold a Resource Scroll linked to a builder to pin it", world.actionBar());
        assertEquals(List.of(), PinnedBuilders.refs());

        // The off hand is enough for J to find the scroll; the main hand stays empty throughout.
        world.mc.player.setItemInHand(InteractionHand.OFF_HAND, world.scroll);
        world.press(GLFW.GLFW_KEY_J);
        assertEquals("Pinned Bob to the HUD", world.actionBar());
        // Both sides go through JsonParser, so the check compares JSON trees and ignores spacing
        // in the written file.
        assertEquals(JsonParser.parseString("[{\"builder\": \"minecraft:overworld|1|10|64|-5\"}]"),
                JsonParser.parseString(world.pinsFile()));

        world.press(GLFW.GLFW_KEY_J);
        assertEquals("Unpinned Bob from the HUD", world.actionBar());
        assertEquals(JsonParser.parseString("[]"), JsonParser.parseString(world.pinsFile()));
    }
}
