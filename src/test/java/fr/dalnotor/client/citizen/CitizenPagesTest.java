/*
 * Drives each page of the citizen sheet through a fresh CitizenWorld. Each test opens one of the
 * colony mod's citizen windows, then checks what the replacement screen draws and what its clicks
 * send. Positions are computed from the page origin X,Y plus a row pitch: 14 pixels on the
 * overview, 12 on skills and 24 in the request tree. A layout change in the page code must be
 * mirrored here. Sent messages are read back through CitizenWorld.sent. Button triggers are
 * flattened to "buttonId window", so one list comparison checks both the button and the window it
 * was attributed to.
 */
package fr.dalnotor.client.citizen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ldtteam.blockui.BOScreen;
import com.minecolonies.api.colony.requestsystem.request.RequestState;
import com.minecolonies.api.colony.requestsystem.token.IToken;
import com.minecolonies.api.entity.citizen.Skill;
import com.minecolonies.api.entity.citizen.happiness.StaticHappinessModifier;
import com.minecolonies.api.util.Tuple;
import com.minecolonies.core.client.gui.WindowRequestDetail;
import com.minecolonies.core.client.gui.citizen.FamilyWindowCitizen;
import com.minecolonies.core.client.gui.citizen.HappinessWindowCitizen;
import com.minecolonies.core.client.gui.citizen.JobWindowCitizen;
import com.minecolonies.core.client.gui.citizen.MainWindowCitizen;
import com.minecolonies.core.client.gui.citizen.RequestWindowCitizen;
import com.minecolonies.core.client.gui.modules.RequestTreeWindowModule;
import com.minecolonies.core.colony.CitizenDataView;
import com.minecolonies.core.colony.requestsystem.requesters.StaticRequester;
import com.minecolonies.core.colony.requestsystem.requests.AbstractRequest;
import com.minecolonies.core.network.messages.server.ClickGuiButtonTriggerMessage;
import com.minecolonies.core.network.messages.server.colony.UpdateRequestStateMessage;
import com.minecolonies.core.network.messages.server.colony.citizen.AdjustSkillCitizenMessage;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 5-9: what each page of the citizen sheet shows and what its clicks do. */
class CitizenPagesTest {
    /** The page area of the sheet on the 480x270 GUI. */
    private static final int X = 114, Y = 86;
    /**
     * Replaced before each test by the method below; every helper reads the open screen and the
     * sent-message log through it.
     */
    private CitizenWorld w;

    @BeforeEach
    void world() {
        w = new CitizenWorld();
    }

    /**
     * Fails the test, rather than casting blindly, when the open screen is not the replacement
     * sheet, and returns it typed so frame() can be called.
     */
    private CitizenScreen sheet() {
        return assertInstanceOf(CitizenScreen.class, w.mc.screen);
    }

    /**
     * Turns each recorded button trigger into "buttonId window", for example "requestTab
     * minecolonies:gui/citizen/main.xml", keeping send order.
     */
    private List<String> triggers() {
        return w.sent(ClickGuiButtonTriggerMessage.class).stream().map(m -> m.buttonId + " " + m.window).toList();
    }

    /**
     * Renders with the mouse at (0,0) and returns the first draw call whose text equals the
     * argument exactly; orElseThrow fails the test if nothing matches, so a missing label shows as
     * an exception rather than a wrong coordinate.
     */
    private GuiGraphics.Drawn text(String text) {
        return w.draw(0, 0).stream().filter(d -> text.equals(d.text())).findFirst().orElseThrow();
    }

    @Test
    void overviewListsTheRowsAndWhySheIsStuckAndJumpsToRequests() {
        // Being paused and having a saturation of 2 are the two conditions whose explanations the
        // test expects joined in the hover text below.
        w.alice.paused = true;
        w.alice.saturation = 2;
        new MainWindowCitizen(w.alice).open();
        // Hovers the status row: row 4 of 14-pixel rows that start 2 below the page, plus 5 to
        // land inside it, giving Y + 63.
        final List<String> texts = w.texts(X + 40, Y + 2 + 4 * 14 + 5);
        assertTrue(texts.containsAll(List.of("Job", "Builder", "Work", "Hut (level 2)", "Home", "Residence (level 1)",
                "Activity", "Nothing", "Status", "Paused (+1)")), texts.toString());
        assertTrue(texts.contains("Paused\nThey were paused and do nothing until resumed.\nHungry\n"
                + "Hunger makes them slow; make sure a restaurant feeds them."), texts.toString());

        // Row 5 is the line below the status row; clicking it switches the same sheet to the
        // requests page and reports requestTab as if pressed in the main window.
        w.click(X + 40, Y + 2 + 5 * 14 + 5);
        assertEquals(CitizenPage.REQUESTS, sheet().frame().page());
        assertEquals(List.of("requestTab minecolonies:gui/citizen/main.xml"), triggers());
    }

    @Test
    void skillsShowEveryLevelAndShareAndCreativeAdjustsThem() {
        w.alice.skills.put(Skill.Agility, 12);
        new JobWindowCitizen(w.alice).open();
        final List<String> texts = w.texts(0, 0);
        // Eleven skill names (their keys, cut to the name column).
        assertEquals(11, texts.stream().filter(t -> t.startsWith("com.")).count());
        assertTrue(texts.containsAll(List.of("12", "100%", "50%")), texts.toString());

        // The minus button of the first skill row, at x offset 104; outside creative mode the
        // click must send nothing.
        w.click(X + 104 + 3, Y + 2 + 12 + 3);
        assertTrue(w.sent(AdjustSkillCitizenMessage.class).isEmpty());
        w.mc.player.creative = true;
        // In creative the same click sends a delta of -1; the next click hits the plus button (x
        // offset 115) on row 10, which the expected list names as Strength.
        w.click(X + 104 + 3, Y + 2 + 12 + 3);
        w.click(X + 115 + 3, Y + 2 + 10 * 12 + 3);
        assertEquals(List.of("-1 Agility", "1 Strength"), w.sent(AdjustSkillCitizenMessage.class).stream()
                .map(m -> m.delta + " " + m.skill).toList());
        assertEquals(List.of("minus_agility minecolonies:gui/citizen/job.xml", "plus_strength minecolonies:gui/citizen/job.xml"),
                triggers());
    }

    /**
     * Adds a request to the colony's manager and hangs it under the parent's children, or, with no
     * parent, files it as one of Alice's open requests in the hut; the short display and requester
     * give the row its texts.
     */
    private AbstractRequest<String> request(String what, AbstractRequest<?> parent) {
        final AbstractRequest<String> request = w.requests.add(new AbstractRequest<>(new IToken<>() { }, what));
        request.shortDisplay = Component.literal(what);
        request.requester = new StaticRequester(Component.literal("Alice"), null);
        if (parent != null) parent.children.add(request.id);
        else w.hut.openRequestsByCitizen.computeIfAbsent(w.alice.id, id -> new java.util.ArrayList<>()).add(request.id);
        return request;
    }

    @Test
    void requestsShowTheTreeAndFulfilCancelAndOpenDetails() {
        // planks and torch are top-level and logs is a child of planks, so the rows read planks,
        // logs, torch.
        final AbstractRequest<String> planks = request("planks", null);
        final AbstractRequest<String> logs = request("logs", planks);
        final AbstractRequest<String> torch = request("torch", null);
        final RequestWindowCitizen window = new RequestWindowCitizen(w.alice);
        final RequestTreeWindowModule module = (RequestTreeWindowModule) window.getModules().get(0);
        // The test relies on these sets: logs is the only fulfillable row and torch the only
        // cancellable one.
        module.fulfillable.add(logs);
        module.cancellable.add(torch);
        window.open();
        // The chain child sits under its parent, indented.
        assertEquals(List.of(87 + 3, 87 + 24 + 3, 87 + 48 + 3), List.of(text("planks").y(), text("logs").y(), text("torch").y()));
        assertEquals(text("planks").x() + 6, text("logs").x());

        // The check buttons sit at x 240 and the cross buttons at x 255, 12 pixels into each
        // 24-pixel row starting at y 87. Fulfilling logs removes its row, so torch moves from the
        // third row to the second before it is cancelled.
        w.click(240, 87 + 24 + 5 + 7); // ✔ on logs
        w.click(240, 87 + 5 + 7);      // ✔ on planks: not fulfillable
        assertFalse(w.texts(0, 0).contains("logs"));
        w.click(255, 87 + 24 + 5 + 7); // ✖ on torch, now the second row
        // Fulfilling sends OVERRULED and cancelling sends CANCELLED with the request's token; the
        // click on planks sent nothing, so exactly two messages are expected.
        final List<String> states = w.sent(UpdateRequestStateMessage.class).stream().map(m -> m.state + " " + m.token).toList();
        assertEquals(List.of(RequestState.OVERRULED + " " + logs.id, RequestState.CANCELLED + " " + torch.id), states);

        // A click on the first row away from its buttons opens the colony mod's request detail
        // window inside a BOScreen; the triggers record fulfill, cancel and detail in that order.
        w.click(150, 87 + 10);
        final BOScreen details = assertInstanceOf(BOScreen.class, w.mc.screen);
        assertInstanceOf(WindowRequestDetail.class, details.getWindow());
        assertEquals(List.of("fulfill", "cancel", "detail"), triggers().stream().map(t -> t.split(" ")[0]).toList());
    }

    @Test
    void happinessShowsTheValueAndTheModifiersMostNegativeFirst() {
        // The modifiers 1.0, 1.2, 0.8 and 0.5 are inserted out of order; the page is expected to
        // list them most negative first.
        w.alice.happinessModifiers.put("school", new StaticHappinessModifier(1.0));
        w.alice.happinessModifiers.put("housing", new StaticHappinessModifier(1.2));
        w.alice.happinessModifiers.put("security", new StaticHappinessModifier(0.8));
        w.alice.happinessModifiers.put("food", new StaticHappinessModifier(0.5));
        new HappinessWindowCitizen(w.alice).open();
        // Happiness 8 comes from CitizenWorld and is shown over a maximum of 10.
        assertTrue(w.texts(0, 0).contains("8 / 10"));
        // One mood face per modifier, in list order: food, security, housing, then the neutral school.
        assertEquals(List.of("bad_omen", "unluck", "hero_of_the_village", "luck"), w.draw(0, 0).stream()
                .map(d -> String.valueOf(d.id())).filter(id -> id.startsWith("minecraft:mob_effect/"))
                .map(id -> id.substring("minecraft:mob_effect/".length())).toList());
    }

    @Test
    void familyListsTheRelativesAndOpensTheirFamily() {
        // Bob and Eve are registered with the colony so their ids resolve; the partner id 9 is
        // never registered.
        final CitizenDataView bob = new CitizenDataView(8, "Bob");
        final CitizenDataView eve = new CitizenDataView(10, "Eve");
        for (CitizenDataView relative : List.of(bob, eve)) {
            relative.colony = w.colony;
            w.colony.citizens.put(relative.id, relative);
        }
        // Parents are given by name, so Carol is expected to be drawn although no citizen of that
        // name exists.
        w.alice.parents = new Tuple<>("Bob", "Carol");
        w.alice.partner = 9;
        w.alice.children.add(10);
        new FamilyWindowCitizen(w.alice).open();
        final List<String> texts = w.texts(0, 0);
        assertTrue(texts.containsAll(List.of("Bob", "Carol", "Eve", "None")),
                texts.toString());

        // A click at the corner of Eve's drawn name keeps the family page but swaps the sheet to
        // Eve's view.
        final GuiGraphics.Drawn row = text("Eve");
        w.click(row.x(), row.y());
        assertEquals(CitizenPage.FAMILY, sheet().frame().page());
        assertEquals(eve, sheet().frame().citizen());
    }
}
