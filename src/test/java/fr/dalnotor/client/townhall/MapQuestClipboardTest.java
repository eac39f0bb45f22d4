/*
 * Exercises three colony screens, the colony map, the quest log and the clipboard, on top of Kit's
 * world. Each test sets up a citizen, Ann, ten blocks west of the hall and a level-1 farm ten
 * blocks east, then acts through clicks and typing. It checks what is drawn, which target
 * LocateBeams marks and which server messages are sent. Screens are often reopened after a click
 * so the next step starts from a known screen.
 */
package fr.dalnotor.client.townhall;

import com.minecolonies.api.colony.buildings.workerbuildings.ITownHallView;
import com.minecolonies.api.colony.requestsystem.request.RequestState;
import com.minecolonies.api.colony.requestsystem.requestable.MinimumStack;
import com.minecolonies.api.quests.FinishedQuest;
import com.minecolonies.api.quests.IQuestManager;
import com.minecolonies.api.quests.QuestObjectiveTemplate;
import com.minecolonies.core.client.gui.WindowClipBoard;
import com.minecolonies.core.client.gui.map.WindowColonyMap;
import com.minecolonies.core.client.gui.modules.RequestTreeWindowModule;
import com.minecolonies.core.colony.CitizenDataView;
import com.minecolonies.core.colony.buildings.views.AbstractBuildingView;
import com.minecolonies.core.colony.requestsystem.management.manager.StandardRequestManager;
import com.minecolonies.core.colony.requestsystem.requests.AbstractRequest;
import com.minecolonies.core.network.messages.client.colony.ColonyListMessage;
import com.minecolonies.core.network.messages.server.ItemSettingMessage;
import com.minecolonies.core.network.messages.server.colony.OpenInventoryMessage;
import com.minecolonies.core.network.messages.server.colony.UpdateRequestStateMessage;
import com.minecolonies.core.quests.QuestInstance;
import com.minecolonies.core.quests.QuestManager;
import com.minecolonies.core.quests.QuestTemplate;

import fr.dalnotor.client.locate.LocateBeams;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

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

class MapQuestClipboardTest {

    private CitizenDataView ann;
    private AbstractBuildingView farm;

    @BeforeEach
    void setUp() {
        Kit.world();
        ann = Kit.citizen(1, "Ann");
        // Placed ten blocks west so Ann and the farm sit on opposite sides of the hall on the map.
        ann.position = new BlockPos(-10, 64, 0);
        farm = new AbstractBuildingView();
        farm.colony = colony;
        farm.id = new BlockPos(10, 64, 0);
        farm.buildingDisplayName = "Farm";
        farm.buildingLevel = 1;
        colony.buildingManager.buildings.put(farm.id, farm);
    }

    /**
     * Substring match, unlike texts().contains, so a row drawn with more text around the words
     * still counts.
     */
    private static boolean shows(String text) {
        return Kit.texts().stream().anyMatch(t -> t.contains(text));
    }

    /** Pan, zoom, markers with tooltips, a beam on click, the ranking, the chest, back. */
    @Test
    void colonyMapPansZoomsAndLocates() {
        hall.mapDataList.add(new ITownHallView.MapEntry(new MapId(7), new MapItemSavedData(0, 0, (byte) 0)));
        // A second colony for the ranking view; only its name and the 120 are checked.
        WindowColonyMap.colonies = List.of(new ColonyListMessage.ColonyInfo(2, "Northwatch", "Bea", new BlockPos(900, 64, 0), 30, 120));
        new WindowColonyMap(hall, true).open();
        assertInstanceOf(ColonyMapScreen.class, MC.screen);
        // The view is 436 x 190 from (22, 42); the player, at the origin, is at its centre; zoom 1.5.
        int cx = 22 + 218;
        int cy = 42 + 95;
        GuiGraphics g = Kit.render(cx, cy);
        assertTrue(g.texts().contains("Scale 1.5x") && g.texts().contains("0, 0"), g.texts().toString());
        // The first map drawn is the town hall's map with id 7.
        assertEquals(List.of(new MapId(7)), MC.gameRenderer.getMapRenderer().rendered.subList(0, 1));
        // The farm is 10 blocks east, and 10 × 1.5 = 15 pixels right of centre; its tooltip starts
        // with the name and level.
        assertTrue(Kit.render(cx + 15, cy + 1).texts().stream().anyMatch(t -> t.startsWith("Farm 1")));
        Kit.click(cx + 15, cy + 1);
        assertTrue(LocateBeams.isLocated(farm));
        new WindowColonyMap(hall, true).open();
        assertTrue(Kit.render(cx - 15, cy).texts().stream().anyMatch(t -> t.startsWith("Ann")));
        Kit.click(cx - 15, cy);
        assertTrue(LocateBeams.isLocated(ann));
        new WindowColonyMap(hall, true).open();

        MC.screen.mouseClicked(cx, cy, 0);
        // A 30-pixel drag to the right at scale 1.5 moves the view 20 blocks west, so the centre
        // then reads -20, 0.
        MC.screen.mouseDragged(cx + 30, cy, 0, 30, 0);
        MC.screen.mouseReleased(cx + 30, cy, 0);
        assertTrue(Kit.render(cx, cy).texts().contains("-20, 0"));
        // One scroll notch takes the scale from 1.5x to 1.8x and keeps the centre on -20, 0.
        MC.screen.mouseScrolled(cx, cy, 0, 1);
        assertTrue(Kit.render(cx, cy).texts().containsAll(List.of("Scale 1.8x", "-20, 0")));

        // The three top buttons sit 66 pixels apart from x 427 leftwards: 295 for the ranking, 361
        // for the chest, 427 for back.
        Kit.click(458 - 132 - 31, 29);
        assertTrue(Kit.texts().containsAll(List.of("#1", "120")) && shows("Northwatch"));
        Kit.click(458 - 66 - 31, 29);
        // The chest button asks the server to open the town hall's inventory.
        assertSame(hall, Kit.sent(OpenInventoryMessage.class).get(0).building);
        Kit.click(458 - 31, 29);
        assertInstanceOf(TownHallScreen.class, MC.screen);
    }

    /** The three tabs with their counts; a click on a quest with a citizen toggles its beam. */
    @Test
    void questLogTabsCountAndLocate() {
        ResourceLocation cat = ResourceLocation.fromNamespaceAndPath("minecolonies", "cat");
        QuestTemplate lostCat = new QuestTemplate(Component.literal("Find the Lost Cat"), 5);
        QuestObjectiveTemplate logs = new QuestObjectiveTemplate(Component.literal("Bring 3 logs"));
        // The same objective is added twice to the quest's objective list.
        lostCat.objectives.addAll(List.of(logs, logs));
        IQuestManager.GLOBAL_SERVER_QUESTS.put(cat, lostCat);
        Kit.citizen(2, "Bob");
        QuestManager quests = new QuestManager();
        quests.inProgressQuests.add(new QuestInstance(cat, 2, 1, 0));
        quests.availableQuests.add(new QuestInstance(cat, 2, 1, 0));
        quests.finishedQuests.add(new FinishedQuest(new QuestTemplate(Component.literal("Old Quest"), 5), 2));
        colony.questManager = quests;
        MC.setScreen(new QuestLogScreen(colony, QuestLogScreen.Page.IN_PROGRESS));
        GuiGraphics g = Kit.render(-1, -1);
        // One small count is drawn per tab, here one quest in progress, one available and one
        // finished.
        assertEquals(List.of("1", "1", "1"), g.drawn.stream().filter(d -> d.kind().equals("decorations")).map(GuiGraphics.Drawn::text).toList());
        // Objectives are drawn with a leading "- ".
        assertTrue(g.texts().containsAll(List.of("Find the Lost Cat", "Ann", "- Bring 3 logs")), g.texts().toString());

        // Clicking the in-progress quest marks Ann, who is shown with it, with a beam.
        Kit.clickText("Find the Lost Cat");
        assertTrue(LocateBeams.isLocated(ann));
        MC.setScreen(new QuestLogScreen(colony));
        // Tabs start at x 80 and are 27 pixels wide; this clicks the middle of the second, at 120.
        Kit.click(80 + 27 + 13, 25);
        assertTrue(Kit.texts().containsAll(List.of("Find the Lost Cat", "Bob")));
        // Third tab, at 147: the finished quests.
        Kit.click(80 + 54 + 13, 25);
        assertTrue(Kit.texts().contains("Old Quest"));
    }

    /** The requests (show all, cancel), buildings and citizens tabs with search and beams. */
    @Test
    void clipboardListsRequestsBuildingsAndCitizens() {
        StandardRequestManager requests = new StandardRequestManager();
        colony.requestManager = requests;
        // A plain request stays listed while the MinimumStack one is hidden until all requests are
        // shown.
        AbstractRequest<Object> logs = Kit.request(requests, "logs", "16 Oak Log", "Baker", new BlockPos(5, 64, 5));
        Kit.request(requests, new MinimumStack(), "Stock of Bread", "Warehouse", new BlockPos(6, 64, 5));
        new WindowClipBoard(new RequestTreeWindowModule(colony), false).open();
        // The second tab, at x 120, lists requests.
        Kit.click(80 + 27 + 13, 25);
        assertTrue(shows("16 Oak Log") && !shows("Stock of Bread"));
        // The show-all toggle at (383, 60); it sends the hideunimportant setting with value 1 and
        // the stock request then appears.
        Kit.click(80 + 320 - 8 - 17 + 8, 43 + 9 + 8);
        assertEquals(List.of("hideunimportant:1"),
                Kit.sent(ItemSettingMessage.class).stream().map(m -> m.key + ":" + m.value).toList());
        assertTrue(shows("Stock of Bread"));
        // Rows are 24 pixels apart from y 76; the row is found from draw order, since the two
        // requests are not listed in a fixed order.
        int row = Kit.texts().indexOf("16 Oak Log") < Kit.texts().indexOf("Stock of Bread") ? 0 : 1;
        // The cancel button at x 366 of that row: row 0 is clicked at y 88, row 1 at y 112.
        Kit.click(89 + 288 - 4 - 14 + 7, 76 + 24 * row + 5 + 7);
        UpdateRequestStateMessage cancel = Kit.sent(UpdateRequestStateMessage.class).get(0);
        assertSame(logs.id, cancel.token);
        assertEquals(RequestState.CANCELLED, cancel.state);
        // The cancelled request leaves the list at once.
        assertFalse(shows("16 Oak Log"));

        Kit.click(80 + 54 + 13, 25);
        // Third tab, buildings: the farm by name and the hall by its raw key.
        assertTrue(shows("Farm") && shows("block.minecolonies."));
        // The search field at (332, 58); typing "fa" drops the hall's key, while Farm, spelt with
        // "Fa", stays listed.
        Kit.click(80 + 320 - 8 - 60, 43 + 15);
        "fa".chars().forEach(c -> MC.screen.charTyped((char) c, 0));
        assertFalse(shows("block.minecolonies."));
        Kit.clickText("Farm");
        assertTrue(LocateBeams.isLocated(farm));

        Kit.citizen(2, "Bob");
        // Reopened after Bob is added so the citizens list is built with him.
        new WindowClipBoard(new RequestTreeWindowModule(colony), false).open();
        Kit.click(80 + 81 + 13, 25);
        assertTrue(shows("Bob"));
        Kit.click(80 + 320 - 8 - 60, 43 + 15);
        "an".chars().forEach(c -> MC.screen.charTyped((char) c, 0));
        assertFalse(shows("Bob"));
        Kit.clickText("Ann");
        assertTrue(LocateBeams.isLocated(ann));
    }
}
