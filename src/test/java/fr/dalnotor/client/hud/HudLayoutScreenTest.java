/*
 * Pins one builder in a HudWorld, presses P to open HudLayoutScreen, and moves the panel with
 * mouse events. It reads where the title "Bob" is drawn and whether the pins file holds an "x"
 * key. A saved position appears in the file when a drag ends and disappears after a right-click or
 * Reset all. Done closes the editor.
 */
package fr.dalnotor.client.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.dalnotor.client.PinnedBuilders;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/** P opens the layout editor: drag a pinned panel, right-click it, Reset all, Done. */
class HudLayoutScreenTest {

    /** Where the editor draws the panel title "Bob". */
    private static GuiGraphics.Drawn title(Screen screen) {
        final GuiGraphics graphics = new GuiGraphics();
        screen.render(graphics, 0, 0, 0);
        // Bob is the builder's worker name set up by HudWorld.
        return graphics.drawn.stream().filter(d -> "Bob".equals(d.text())).findFirst().orElseThrow();
    }

    private static void click(Screen screen, String key) {
        // The label is resolved through the language table, so the button is matched on the text
        // it actually shows.
        final String label = Component.translatable(key).getString();
        final AbstractWidget button = screen.children().stream().map(AbstractWidget.class::cast)
                .filter(w -> w.getMessage().getString().equals(label)).findFirst().orElseThrow();
        // A press and a release, both one pixel inside the button.
        screen.mouseClicked(button.getX() + 1, button.getY() + 1, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        screen.mouseReleased(button.getX() + 1, button.getY() + 1, GLFW.GLFW_MOUSE_BUTTON_LEFT);
    }

    @Test
    void aPinnedPanelIsDraggedSavedAndReset(@TempDir Path gameDir) throws Exception {
        final HudWorld world = new HudWorld(gameDir);
        PinnedBuilders.toggle(world.ref, null);
        world.press(GLFW.GLFW_KEY_P);
        final Screen screen = world.mc.screen;
        assertTrue(screen instanceof HudLayoutScreen);
        // The title starts 8 px from the left at the default anchor.
        assertEquals(8, title(screen).x(), "the panel sits at the top-left anchor, text 4 px in");

        screen.mouseClicked(10, 10, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        // Dragging from 10,10 by 100,50 moves the title from 8,8 to 108,58.
        screen.mouseDragged(110, 60, GLFW.GLFW_MOUSE_BUTTON_LEFT, 100, 50);
        screen.mouseReleased(110, 60, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        assertEquals(List.of(108, 58), List.of(title(screen).x(), title(screen).y()));
        // The release wrote the new position to the pins file.
        assertTrue(world.pinsFile().contains("\"x\""), "the position is saved on release");

        // 110,60 now lies inside the moved panel, so the right-click hits it.
        screen.mouseClicked(110, 60, GLFW.GLFW_MOUSE_BUTTON_RIGHT);
        assertEquals(8, title(screen).x());
        assertFalse(world.pinsFile().contains("\"x\""), "a right-click reset is saved at once");

        screen.mouseClicked(10, 10, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        screen.mouseDragged(110, 60, GLFW.GLFW_MOUSE_BUTTON_LEFT, 100, 50);
        screen.mouseReleased(110, 60, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        // Reset all puts the panel back and clears the saved position in the same way.
        click(screen, "screen.dalnotor.layout.reset_all");
        assertEquals(8, title(screen).x());
        assertFalse(world.pinsFile().contains("\"x\""));

        click(screen, "gui.done");
        assertNull(world.mc.screen);
    }
}
