/*
 * Drives the town hall screen through its dashboard, info, citizens, happiness and stats pages
 * against a fake colony, and checks what each page draws, what a click opens and which server
 * messages go out. Each test fills the shared colony with citizens, requests, work orders and huts
 * through the Kit helpers and the local hut and order builders. It then opens a page and reads the
 * drawn texts, clicking by text, by button label or at coordinates worked out from the screen's
 * layout. Sent messages are read back in send order, so the expected lists follow the order of the
 * clicks.
 */
package fr.dalnotor.client.townhall;

import com.ldtteam.blockui.BOScreen;
import com.ldtteam.blockui.views.BOWindow;
import com.minecolonies.api.colony.jobs.registry.JobEntry;
import com.minecolonies.api.colony.requestsystem.requestable.MinimumStack;
import com.minecolonies.api.entity.citizen.happiness.StaticHappinessModifier;
import com.minecolonies.core.client.gui.citizen.MainWindowCitizen;
import com.minecolonies.core.colony.CitizenDataView;
import com.minecolonies.core.colony.buildings.moduleviews.WorkerBuildingModuleView;
import com.minecolonies.core.colony.buildings.views.AbstractBuildingView;
import com.minecolonies.core.colony.buildings.workerbuildings.BuildingBuilder;
import com.minecolonies.core.colony.eventhooks.citizenEvents.CitizenDiedEvent;
import com.minecolonies.core.colony.jobs.views.DmanJobView;
import com.minecolonies.core.colony.managers.StatisticsManager;
import com.minecolonies.core.colony.requestsystem.management.manager.StandardRequestManager;
import com.minecolonies.core.colony.workorders.WorkOrderView;
import com.minecolonies.core.network.messages.server.ClickGuiButtonTriggerMessage;
import com.minecolonies.core.network.messages.server.colony.WorkOrderChangeMessage;
import com.minecolonies.core.network.messages.server.colony.citizen.RecallSingleCitizenMessage;

import fr.dalnotor.client.locate.LocateBeams;
import fr.dalnotor.client.locate.LocateButton;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static fr.dalnotor.client.townhall.Kit.MC;
import static fr.dalnotor.client.townhall.Kit.colony;
import static fr.dalnotor.client.townhall.Kit.hall;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TownHallTabsTest {
    /**
     * The request manager the colony sees during a test; the second test also reads its playerHeld
     * and requests maps to find an earlier request's token.
     */
    private StandardRequestManager requests;

    @BeforeEach
    void setUp() {
        Kit.world();
        // A new manager for each test keeps requests made in one test out of the next.
        requests = new StandardRequestManager();
        colony.requestManager = requests;
    }

    /** The top left of a page's content. */
    private static int contentX() {
        // The panel is centred across the screen and its content sits 8 px in from its left edge.
        return (MC.screen.width - TownHallScreen.WIDTH) / 2 + 8;
    }

    private static int contentY() {
        // The panel is centred in the height left after 28 px, never starts above y 28, and its
        // content begins 32 px lower; for example, height 300 and a 200 px panel give max(28, 36 +
        // 28) + 32 = 96, while height 200 gives max(28, 14) + 32 = 60.
        return Math.max(28, (MC.screen.height - TownHallScreen.HEIGHT - 28) / 2 + 28) + 32;
    }

    /**
     * Registers a hut view at pos with a single farmer worker module of two places, filled by
     * `assigned` workers; the tests use level 0 for an unbuilt hut and 0 assigned for one without
     * workers.
     */
    private static AbstractBuildingView hut(BlockPos pos, String name, int level, int assigned) {
        AbstractBuildingView hut = new AbstractBuildingView();
        hut.colony = colony;
        hut.id = pos;
        hut.buildingDisplayName = name;
        hut.buildingLevel = level;
        // A window of its own, so a test can check with assertSame that clicking the hut opens
        // exactly this one.
        hut.window = new BOWindow();
        WorkerBuildingModuleView workers = new WorkerBuildingModuleView();
        workers.jobEntry = new JobEntry("farmer", "farmer");
        workers.maxInhabitants = 2;
        for (int i = 0; i < assigned; i++) {
            // Worker ids run 100, 101 and so on, one for each assigned worker.
            workers.assigned.add(100 + i);
        }
        hut.moduleViews.add(workers);
        colony.buildingManager.buildings.put(pos, hut);
        return hut;
    }

    private static WorkOrderView order(int id, String name, int priority) {
        // Registers work order id with the given priority at (20 + id, 64, 0), so id 2 lies at
        // (22, 64, 0), and lists it in the town hall.
        WorkOrderView order = new WorkOrderView(id, Component.literal(name));
        order.priority = priority;
        order.location = new BlockPos(20 + id, 64, 0);
        order.shownIn.add(hall);
        colony.workOrders.put(id, order);
        return order;
    }

    /** The cards and the issues, each opening what it names. */
    @Test
    void dashboardListsTheIssuesAndOpensWhatTheyName() {
        CitizenDataView sick = Kit.citizen(1, "Sid");
        sick.sick = true;
        Kit.citizen(2, "Eve");
        Kit.citizen(3, "Kid").child = true;
        // Three citizens at a limit of 10 give the "3/10" card; the child counts in that total.
        colony.citizenCountLimit = 10;
        Kit.request(requests, "logs", "16 Oak Log", "Baker", new BlockPos(5, 64, 5));
        order(1, "Build House", 1);
        AbstractBuildingView farm = hut(new BlockPos(10, 64, 0), "Farm", 1, 0);

        Kit.open(TownHallPage.DASHBOARD);
        List<String> texts = Kit.texts();
        assertTrue(texts.containsAll(List.of("3/10", "Sid", "16 Oak Log", "Build House")), texts.toString());
        // Only the sick citizen is an issue; the healthy adult and the child are not listed.
        assertFalse(texts.contains("Eve") || texts.contains("Kid"));
        // Scrolling down five notches over the content brings the hut list's "Farm" into the drawn
        // texts.
        MC.screen.mouseScrolled(contentX() + 20, contentY() + 100, 0, -5);
        assertTrue(Kit.texts().contains("Farm"));

        Kit.clickText("Build House");
        // Clicking a work order leaves the dashboard open, while a request opens the clipboard.
        assertEquals(TownHallPage.DASHBOARD, Kit.page());
        Kit.clickText("16 Oak Log");
        assertInstanceOf(ClipboardScreen.class, MC.screen);
        Kit.open(TownHallPage.DASHBOARD);
        Kit.render(-1, -1);
        MC.screen.mouseScrolled(contentX() + 20, contentY() + 100, 0, -5);
        Kit.clickText("Farm");
        // The hut click opens a BOScreen holding the hut's own window.
        assertSame(farm.window, assertInstanceOf(BOScreen.class, MC.screen).getWindow());
        Kit.open(TownHallPage.DASHBOARD);
        Kit.clickText("Sid");
        MainWindowCitizen sheet = assertInstanceOf(MainWindowCitizen.class,
                assertInstanceOf(BOScreen.class, MC.screen).getWindow());
        assertSame(sick, sheet.getCitizen());
    }

    /** What the dashboard counts as an issue, and what it leaves out. */
    @Test
    void dashboardLeavesOutWhatNeedsNoPlayer() {
        CitizenDataView courier = Kit.citizen(1, "Dan");
        DmanJobView job = new DmanJobView();
        courier.jobView = job;
        Kit.request(requests, "logs", "16 Oak Log", "Baker", BlockPos.ZERO);
        Kit.request(requests, new MinimumStack(), "Stock", "Warehouse", BlockPos.ZERO);
        // A request whose token is in the courier's async list is the courier's own, and the
        // dashboard leaves it out.
        job.asyncRequests.add(Kit.request(requests, "tools", "A pickaxe", "Dan", BlockPos.ZERO).id);
        // The sub-request's parent is the "16 Oak Log" token, found among the player-held tokens
        // by its short text; child requests are not listed.
        Kit.request(requests, "sub", "Part of the logs", "Baker", BlockPos.ZERO).parent =
                requests.playerHeld.stream().filter(t -> requests.requests.get(t).getShortDisplayString().getString().equals("16 Oak Log")).findFirst().orElseThrow();

        BuildingBuilder.View builder = new BuildingBuilder.View();
        builder.colony = colony;
        builder.id = new BlockPos(30, 64, 0);
        colony.buildingManager.buildings.put(builder.id, builder);
        // Claimed by a builder the colony has, so it is not an issue; the next order's claimer has
        // no building at its position, so that order counts as unclaimed.
        order(1, "Claimed", 1).claimedBy = builder.id;
        order(2, "Claimed elsewhere", 1).claimedBy = new BlockPos(99, 64, 99);
        hut(new BlockPos(10, 64, 0), "Unbuilt", 0, 0);
        hut(new BlockPos(11, 64, 0), "Staffed", 1, 1);
        hut(new BlockPos(12, 64, 0), "Empty", 2, 0);

        Kit.open(TownHallPage.DASHBOARD);
        List<String> texts = Kit.texts();
        // Each heading carries its count, and only the level 2 hut with no workers counts.
        assertTrue(texts.containsAll(List.of("Open requests (1)", "16 Oak Log", "Unclaimed work orders (1)",
                "Claimed elsewhere", "Huts without workers (1)", "Empty")), texts.toString());
        // Exact text matches, so "Claimed" does not match "Claimed elsewhere".
        assertFalse(texts.stream().anyMatch(t -> List.of("Stock", "A pickaxe", "Part of the logs", "Claimed", "Unbuilt",
                "Staffed").contains(t)), texts.toString());
    }

    /** The colony's events, and work orders moved up, down and deleted. */
    @Test
    void infoShowsEventsAndReordersWorkOrders() {
        hall.colonyEvents.add(new CitizenDiedEvent(new BlockPos(1, 64, 1), "Sid", "Fell"));
        WorkOrderView first = order(1, "Build House", 5);
        // Rows run in descending priority: "Build House" at 5 first, "Repair Farm" at 2 in the row
        // 24 px below.
        WorkOrderView second = order(2, "Repair Farm", 2);
        Kit.open(TownHallPage.INFO);
        assertTrue(Kit.texts().containsAll(List.of("A citizen died", "Sid", "Build House", "Repair Farm")));

        // The orders column starts 158 px in; its buttons fold onto the hovered row's right edge.
        int up = contentX() + 158 + 1 + 130 - 45 + 7;
        // The middle of the first order row.
        int rowY = contentY() + 12 + 1 + 5 + 7;
        // Moving the second row up gives "Repair Farm" priority 6, one above the top order's 5.
        Kit.click(up, rowY + 24);
        assertEquals(6, second.priority);
        // Now in the first row, the down button 15 px right of up takes it from 6 to 4, one below
        // "Build House", which puts it back in the second row for the delete 30 px right.
        Kit.click(up + 15, rowY);
        assertEquals(4, second.priority);
        Kit.click(up + 30, rowY + 24);
        List<WorkOrderChangeMessage> changes = Kit.sent(WorkOrderChangeMessage.class);
        // Three changes to order 2: priorities 6, 4 and 0, with the removal flag only on the
        // delete.
        assertEquals(List.of(6, 4, 0), changes.stream().map(m -> m.priority).toList());
        assertEquals(List.of(false, false, true), changes.stream().map(m -> m.removeWorkOrder).toList());
        assertEquals(List.of(2, 2, 2), changes.stream().map(m -> m.workOrderId).toList());
        // "infopage" comes from opening the page, then one trigger for each click in order.
        assertEquals(List.of("infopage", "plus", "minus", "delete"),
                Kit.sent(ClickGuiButtonTriggerMessage.class).stream().map(m -> m.buttonId).toList());
        // The deleted order stays gone on the next tick, before the server's sync drops it.
        MC.screen.tick();
        assertFalse(Kit.texts().contains("Repair Farm"));
        // The order that was never clicked keeps its priority.
        assertEquals(5, first.priority);
    }

    /** Search, select, detail, locate, open the sheet and recall. */
    @Test
    void citizensAreSearchedSelectedLocatedOpenedAndRecalled() {
        Kit.citizen(1, "Ann");
        CitizenDataView bob = Kit.citizen(2, "Bob");
        Kit.open(TownHallPage.CITIZENS);
        // Clicks the search field at the top left of the content before typing.
        Kit.click(contentX() + 10, contentY() + 5);
        MC.screen.charTyped('b', 0);
        MC.screen.charTyped('o', 0);
        assertEquals(1, Kit.texts().stream().filter("Ann"::equals).count());
        Kit.clickText("Bob");
        // Index 1 is the selection's trigger; index 0 comes before it.
        assertEquals("name", Kit.sent(ClickGuiButtonTriggerMessage.class).get(1).buttonId);
        // Once selected, Bob is drawn in the list and again in the detail.
        assertTrue(Kit.texts().stream().filter("Bob"::equals).count() >= 2);

        LocateButton locate = MC.screen.children().stream().filter(LocateButton.class::isInstance)
                .map(LocateButton.class::cast).findFirst().orElseThrow();
        Kit.click(locate.getX() + 5, locate.getY() + 5);
        // The locate button in the detail marks this citizen as located.
        assertTrue(LocateBeams.isLocated(bob));

        Kit.open(TownHallPage.CITIZENS);
        Kit.clickText("Bob");
        Kit.clickButton("Recall");
        // The recall names citizen 2 and the town hall as its building.
        assertEquals(List.of(2), Kit.sent(RecallSingleCitizenMessage.class).stream().map(m -> m.citizenId).toList());
        assertSame(hall, Kit.sent(RecallSingleCitizenMessage.class).get(0).building);
        Kit.clickButton("Open citizen");
        assertSame(bob, assertInstanceOf(MainWindowCitizen.class,
                assertInstanceOf(BOScreen.class, MC.screen).getWindow()).getCitizen());
    }

    /** Happiness overall, by mood and by factor; stats by job, population and interval. */
    @Test
    void happinessAndStatsShowTheColony() {
        // The overall score is drawn as "7.5".
        colony.overallHappiness = 7.5;
        Kit.citizen(1, "Ann").happinessModifiers.put("food", new StaticHappinessModifier(1.0));
        CitizenDataView bob = Kit.citizen(2, "Bob");
        bob.happiness = 2;
        // The two food modifiers, 1.0 and 0.5, average to the "×0.75" shown; only Bob's is below
        // 1.0, and the page reports one affected citizen.
        bob.happinessModifiers.put("food", new StaticHappinessModifier(0.5));
        Kit.open(TownHallPage.HAPPINESS);
        List<String> texts = Kit.texts();
        assertTrue(texts.containsAll(List.of("7.5", "×0.75", "Affects 1 citizens", "Happy", "Unhappy")), texts.toString());
        assertEquals(2, texts.stream().filter("1"::equals).count(), texts.toString());

        colony.citizenCountLimit = 2;
        colony.day = 30;
        hut(new BlockPos(10, 64, 0), "Farm", 1, 1);
        ((StatisticsManager) colony.statisticsManager).stats.put("trees_cut", Map.of(29, 3, 25, 5, 2, 7));
        // Translations are put into the language table so these stats and interval labels draw as
        // readable text.
        Language.getInstance().table.put("com.minecolonies.coremod.gui.townhall.stats.trees_cut", "%s trees cut");
        Language.getInstance().table.put("com.minecolonies.coremod.gui.interval.yesterday", "Yesterday");
        Language.getInstance().table.put("com.minecolonies.coremod.gui.interval.lastweek", "Last week");
        Kit.open(TownHallPage.STATS);
        texts = Kit.texts();
        // The farm hut with 1 of its 2 places filled shows as "Farmer" and "1/2"; "3 trees cut" is
        // day 29 alone, under the "Yesterday" interval.
        assertTrue(texts.containsAll(List.of("Farmer", "1/2", "Unemployed", "Children", "3 trees cut")), texts.toString());
        String count = "com.minecolonies.coremod.gui.townhall.population.totalcitizens.count";
        // With no translation set, the total-citizens line is drawn as its key, and it is red with
        // two citizens at a limit of two.
        assertEquals(0xFFAA0000, Kit.find(count, -1, -1).color());
        Kit.clickButton("Yesterday");
        Kit.clickText("Last week");
        // Last week takes in days 29 and 25, 3 + 5 = 8, and leaves out day 2.
        assertTrue(Kit.texts().contains("8 trees cut"));
        // The interval pick sends the third button trigger.
        assertEquals("intervals", Kit.sent(ClickGuiButtonTriggerMessage.class).get(2).buttonId);
    }
}
