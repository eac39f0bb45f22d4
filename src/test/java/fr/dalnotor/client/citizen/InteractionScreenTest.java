/*
 * Opens the dialogue window for Alice with two queued messages and checks the replacement
 * interaction screen. The first message is blocking and offers two answers; the second is
 * important and offers one. Answering records the answer index on the message and moves to the
 * next one. After the last answer the sheet opens on the overview page and no InteractionClose is
 * sent. Dismissing with the x closes the message and sends InteractionClose to the server.
 */
package fr.dalnotor.client.citizen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.minecolonies.api.colony.interactionhandling.ChatPriority;
import com.minecolonies.core.client.gui.WindowInteraction;
import com.minecolonies.core.colony.interactionhandling.ServerCitizenInteraction;
import com.minecolonies.core.network.messages.server.colony.InteractionClose;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Reading and answering a citizen's messages one at a time, or dismissing them. */
class InteractionScreenTest {
    private CitizenWorld w;
    private ServerCitizenInteraction planks;
    private ServerCitizenInteraction weather;

    @BeforeEach
    void world() {
        w = new CitizenWorld();
        planks = new ServerCitizenInteraction(Component.literal("I need planks"), ChatPriority.BLOCKING,
                Component.literal("Okay"), Component.literal("Later"));
        weather = new ServerCitizenInteraction(Component.literal("Nice weather"), ChatPriority.IMPORTANT,
                Component.literal("Bye"));
        w.alice.interactions.addAll(List.of(planks, weather));
        new WindowInteraction(w.alice).open();
        assertInstanceOf(InteractionScreen.class, w.mc.screen);
    }

    /**
     * Clicks one pixel inside the top-left corner of the first drawn text equal to the label;
     * orElseThrow fails the test when the label is not drawn.
     */
    private void click(String text) {
        final GuiGraphics.Drawn drawn = w.draw(0, 0).stream().filter(d -> text.equals(d.text())).findFirst().orElseThrow();
        w.click(drawn.x() + 1, drawn.y() + 1);
    }

    @Test
    void eachAnswerGoesToItsHandlerAndTheLastOneOpensTheSheet() {
        assertTrue(w.texts(0, 0).containsAll(List.of("Alice", "1/2", "Blocking", "I need planks", "Okay", "Later")));
        click("Later");
        // "Later" is the second answer of the first message, so index 1 is recorded.
        assertEquals(List.of(1), planks.answers);
        assertTrue(w.texts(0, 0).containsAll(List.of("2/2", "Important", "Nice weather", "Bye")));
        click("Bye");
        // "Bye" is the only answer of the second message, so index 0 is recorded.
        assertEquals(List.of(0), weather.answers);
        assertEquals(CitizenPage.OVERVIEW, assertInstanceOf(CitizenScreen.class, w.mc.screen).frame().page());
        assertTrue(w.sent(InteractionClose.class).isEmpty());
    }

    @Test
    void dismissingClosesTheMessageAndTellsTheServer() {
        // "x" is the dismiss label; the close message is expected to carry colony 1, Alice's id 7,
        // the level's dimension and the inquiry text.
        click("x");
        assertEquals(1, planks.closed);
        final InteractionClose close = w.sent(InteractionClose.class).get(0);
        assertEquals(List.of(1, 7, w.mc.level.dimension(), "I need planks"),
                List.of(close.colonyId, close.citizenId, close.dimension, close.inquiry.getString()));
        // The screen is expected to stay on the citizen sheet after dismissing.
        assertInstanceOf(CitizenScreen.class, w.mc.screen);
    }
}
