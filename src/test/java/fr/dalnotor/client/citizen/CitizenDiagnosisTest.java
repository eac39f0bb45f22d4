/*
 * Checks CitizenDiagnosis, which turns a citizen into an ordered list of reasons, each with a
 * level, an id and display text. The tests read each reason as level plus id. Blocking reasons
 * come before slowing ones, and a citizen with nothing wrong gets only OK ok. A child gets only
 * INFO child, even when other problems are set. A crafter is judged through its first queued
 * order's chain of requests, and a courier by the length of its queue. tooltip turns the reasons
 * into coloured lines.
 */
package fr.dalnotor.client.citizen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.minecolonies.api.colony.interactionhandling.ChatPriority;
import com.minecolonies.api.colony.requestsystem.request.RequestState;
import com.minecolonies.api.colony.requestsystem.token.IToken;
import com.minecolonies.api.entity.citizen.VisibleCitizenStatus;
import com.minecolonies.core.colony.interactionhandling.ServerCitizenInteraction;
import com.minecolonies.core.colony.jobs.views.CrafterJobView;
import com.minecolonies.core.colony.jobs.views.DmanJobView;
import com.minecolonies.core.colony.requestsystem.data.StandardRequestSystemCrafterJobDataStore;
import com.minecolonies.core.colony.requestsystem.data.StandardRequestSystemDeliveryManJobDataStore;
import com.minecolonies.core.colony.requestsystem.requests.AbstractRequest;

import java.util.Collections;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The reasons a citizen is slow or stuck, and their order. */
class CitizenDiagnosisTest {
    private CitizenWorld w;

    /**
     * Each test gets a new world, so the changes made to alice stay within that test.
     */
    @BeforeEach
    void world() {
        w = new CitizenWorld();
    }

    private List<String> reasons() {
        // Each reason becomes its level and id joined by a space, such as BLOCKED paused.
        return CitizenDiagnosis.of(w.alice).stream().map(r -> r.level() + " " + r.id()).toList();
    }

    @Test
    void blockingReasonsComeFirstThenSlowingOnesAndAllGoodOnlyAlone() {
        assertEquals(List.of("OK ok"), reasons());
        // An empty job, saturation of 5, no home, happiness of 3, a pause, a raid and three chats
        // of different priority add up to eight reasons.
        w.alice.job = "";
        w.alice.saturation = 5;
        w.alice.homeBuilding = null;
        w.alice.happiness = 3;
        w.alice.paused = true;
        w.alice.visibleStatus = VisibleCitizenStatus.RAIDED;
        w.alice.interactions.add(new ServerCitizenInteraction(Component.literal("Chat"), ChatPriority.CHITCHAT));
        w.alice.interactions.add(new ServerCitizenInteraction(Component.literal("Hurry"), ChatPriority.IMPORTANT));
        w.alice.interactions.add(new ServerCitizenInteraction(Component.literal("Stop"), ChatPriority.BLOCKING));
        // The BLOCKING chat gives BLOCKED says, the IMPORTANT one gives SLOWED says, and the
        // CHITCHAT one adds nothing.
        assertEquals(List.of("BLOCKED no_job", "BLOCKED paused", "BLOCKED raided", "BLOCKED says", "SLOWED says",
                "SLOWED hungry", "SLOWED no_home", "SLOWED unhappy"), reasons());
        // The first tooltip line is the no-job reason in red, and the seventh line is the blocking
        // chat's own text, Stop.
        final List<Component> tooltip = CitizenDiagnosis.tooltip(CitizenDiagnosis.of(w.alice));
        assertEquals("Out of work", tooltip.get(0).getString());
        assertEquals(ChatFormatting.RED.getColor(), tooltip.get(0).getStyle().getColor());
        assertEquals("Stop", tooltip.get(6).getString());

        // Once alice is a child, INFO child is the only reason, and sick adds nothing.
        w.alice.sick = true;
        w.alice.child = true;
        assertEquals(List.of("INFO child"), reasons());
    }

    @Test
    void aCrafterWaitsOnItsFirstOrdersDeepestPendingPart() {
        final CrafterJobView crafter = new CrafterJobView();
        final StandardRequestSystemCrafterJobDataStore store = new StandardRequestSystemCrafterJobDataStore();
        final List<IToken<?>> queue = store.queue;
        crafter.dataStore = store;
        w.alice.jobView = crafter;
        // An empty queue gives SLOWED crafter_no_recipe.
        assertEquals(List.of("SLOWED crafter_no_recipe"), reasons());

        // The chain runs from door to planks to logs; with logs cancelled, planks is the deepest
        // pending part.
        final AbstractRequest<String> order = w.requests.add(new AbstractRequest<>(new IToken<>() { }, "door"));
        final AbstractRequest<String> planks = w.requests.add(new AbstractRequest<>(new IToken<>() { }, "planks"));
        final AbstractRequest<String> logs = w.requests.add(new AbstractRequest<>(new IToken<>() { }, "logs"));
        queue.add(order.id);
        order.children.add(planks.id);
        planks.children.add(logs.id);
        logs.state = RequestState.CANCELLED;
        // The § colour code in the short display is dropped from the reason text, which reads
        // Waiting for planks.
        planks.shortDisplay = Component.literal("§fplanks");
        assertEquals(List.of("SLOWED crafter_waiting"), reasons());
        assertEquals("Waiting for planks", CitizenDiagnosis.of(w.alice).get(0).text().getString());
        // When the player holds the waited-on request, the level rises to BLOCKED.
        w.requests.playerHeld.add(planks.id);
        assertEquals(List.of("BLOCKED crafter_waiting"), reasons());
        // With the whole chain below the order cancelled, the crafter reports only INFO
        // crafter_orders.
        planks.state = RequestState.CANCELLED;
        assertEquals(List.of("INFO crafter_orders"), reasons());
    }

    @Test
    void aCourierIsIdleWorkingOrBacklogged() {
        final DmanJobView courier = new DmanJobView();
        final StandardRequestSystemDeliveryManJobDataStore store = new StandardRequestSystemDeliveryManJobDataStore();
        final List<IToken<?>> queue = store.queue;
        courier.dataStore = store;
        w.alice.jobView = courier;
        // An empty queue gives idle, 9 entries give work, and a tenth entry, even a repeated
        // token, gives SLOWED courier_busy.
        assertEquals(List.of("INFO courier_idle"), reasons());
        queue.addAll(Collections.nCopies(9, new IToken<>() { }));
        assertEquals(List.of("INFO courier_work"), reasons());
        queue.add(queue.get(0));
        assertEquals(List.of("SLOWED courier_busy"), reasons());
    }
}
