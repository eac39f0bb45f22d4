/*
 * Pins the builder and ticks to the first snapshot, then presses H twice. The first press empties
 * the drawn HUD and reports it hidden; the second brings the builder's panel back and reports it
 * shown.
 */
package fr.dalnotor.client.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.dalnotor.client.PinnedBuilders;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/** H hides and shows the resource HUD. */
class ToggleHudTest {

    @Test
    void hHidesAndShowsTheHud(@TempDir Path gameDir) {
        final HudWorld world = new HudWorld(gameDir);
        PinnedBuilders.toggle(world.ref, null);
        // Ten ticks reach the first panel snapshot, so the name is drawn before H is pressed.
        for (int i = 0; i < 10; i++) {
            world.tick();
        }
        assertTrue(world.drawHud().texts().contains("Bob"));

        world.press(GLFW.GLFW_KEY_H);
        assertEquals("Resource HUD hidden", world.actionBar());
        assertTrue(world.drawHud().drawn.isEmpty());

        world.press(GLFW.GLFW_KEY_H);
        assertEquals("Resource HUD shown", world.actionBar());
        assertTrue(world.drawHud().texts().contains("Bob"));
    }
}
