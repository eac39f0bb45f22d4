/*
 * Checks that opening the colony mod's town hall windows shows the replacement screens, that each
 * tab shows its page and sends its button trigger, and that the HUD switch turns replacement off.
 * It also checks that the actions page forwards colour, build and repair to messages and presses
 * the window's own button handlers. Each test starts from Kit.world(). Tabs are clicked at the
 * same points Kit.page() reads the selected tab from.
 */
package fr.dalnotor.client.townhall;

import com.ldtteam.blockui.BOScreen;
import com.ldtteam.common.network.AbstractServerPlayMessage;
import com.minecolonies.core.client.gui.WindowBannerPicker;
import com.minecolonies.core.client.gui.WindowBuildBuilding;
import com.minecolonies.core.client.gui.WindowClipBoard;
import com.minecolonies.core.client.gui.map.WindowColonyMap;
import com.minecolonies.core.client.gui.modules.RequestTreeWindowModule;
import com.minecolonies.core.client.gui.questlog.WindowQuestLog;
import com.minecolonies.core.client.gui.townhall.AbstractWindowTownHall;
import com.minecolonies.core.client.gui.townhall.WindowAlliancePage;
import com.minecolonies.core.client.gui.townhall.WindowCitizenPage;
import com.minecolonies.core.client.gui.townhall.WindowInfoPage;
import com.minecolonies.core.client.gui.townhall.WindowMainPage;
import com.minecolonies.core.client.gui.townhall.WindowPermissionsPage;
import com.minecolonies.core.client.gui.townhall.WindowSettings;
import com.minecolonies.core.client.gui.townhall.WindowStatsPage;
import com.minecolonies.core.client.gui.townhall.WindowTownHallMercenary;
import com.minecolonies.core.client.gui.townhall.WindowTownHallNameEntry;
import com.minecolonies.core.network.messages.server.ClickGuiButtonTriggerMessage;
import com.minecolonies.core.network.messages.server.colony.TeamColonyColorChangeMessage;
import com.minecolonies.core.network.messages.server.colony.building.BuildRequestMessage;

import fr.dalnotor.config.HudConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.ChatFormatting;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static fr.dalnotor.client.townhall.Kit.MC;
import static fr.dalnotor.client.townhall.Kit.colony;
import static fr.dalnotor.client.townhall.Kit.hall;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

class TownHallScreensTest {

    @BeforeEach
    void setUp() {
        Kit.world();
    }

    private static TownHallPage page() {
        return Kit.page();
    }

    private static void clickTab(TownHallPage page) {
        // Same tab point as Kit.open, without opening the window first.
        int left = (MC.screen.width - TownHallScreen.WIDTH) / 2;
        Kit.click(left + 27 * page.ordinal() + 13, 20);
    }

    /** The window map, and the tabs pressing the page buttons. */
    @Test
    void eachWindowOpensAsItsScreenAndTabsOpenTheirPages() {
        // Map.of gives no fixed order, but each pair is opened and checked on its own, so the
        // order makes no difference.
        Map<AbstractWindowTownHall, TownHallPage> windows = Map.of(new WindowMainPage(hall), TownHallPage.ACTIONS,
                new WindowInfoPage(hall), TownHallPage.INFO, new WindowCitizenPage(hall), TownHallPage.CITIZENS,
                new WindowStatsPage(hall), TownHallPage.STATS, new WindowPermissionsPage(hall), TownHallPage.PERMISSIONS,
                new WindowAlliancePage(hall), TownHallPage.ALLIANCES, new WindowSettings(hall), TownHallPage.SETTINGS);
        windows.forEach((window, page) -> {
            window.open();
            assertEquals(page, page());
        });
        new WindowClipBoard(new RequestTreeWindowModule(colony), false).open();
        assertInstanceOf(ClipboardScreen.class, MC.screen);
        new WindowQuestLog(colony).open();
        assertInstanceOf(QuestLogScreen.class, MC.screen);
        new WindowColonyMap(hall, true).open();
        assertInstanceOf(ColonyMapScreen.class, MC.screen);
        new WindowTownHallNameEntry(colony).open();
        assertInstanceOf(ColonyRenameScreen.class, MC.screen);
        new WindowTownHallMercenary(colony).open();
        assertInstanceOf(MercenaryScreen.class, MC.screen);
        // The banner picker needs the pattern registry and banner model in place before it is
        // shown.
        Kit.bannerAssets();
        MC.setScreen(new WindowBannerPicker(colony, (AbstractWindowTownHall) hall.window, List.of(), new AtomicBoolean()));
        assertInstanceOf(BannerScreen.class, MC.screen);

        for (TownHallPage page : TownHallPage.values()) {
            hall.window.open();
            // Cleared after opening, so only the tab click's triggers are counted.
            AbstractServerPlayMessage.SENT.clear();
            clickTab(page);
            assertEquals(page, page());
            List<String> ids = Kit.sent(ClickGuiButtonTriggerMessage.class).stream().map(m -> m.buttonId).toList();
            // The actions tab sends no trigger; every other tab sends its page's button id.
            assertEquals(page == TownHallPage.ACTIONS ? List.of() : List.of(page.buttonId()), ids);
        }
    }

    /** A window serving two pages shows the second only when its tab asked for it, once. */
    @Test
    void sharedWindowsShowTheirSecondPageOnlyWhenAsked() {
        new WindowCitizenPage(hall).open();
        clickTab(TownHallPage.HAPPINESS);
        assertEquals(TownHallPage.HAPPINESS, page());
        new WindowCitizenPage(hall).open();
        // A newly opened citizens window shows citizens again, not the happiness page asked for
        // earlier.
        assertEquals(TownHallPage.CITIZENS, page());
        clickTab(TownHallPage.DASHBOARD);
        assertEquals(TownHallPage.DASHBOARD, page());
        hall.window.open();
        assertEquals(TownHallPage.ACTIONS, page());
    }

    @Test
    void theSwitchOffKeepsTheColonyModsWindows() {
        ModContainer container = new ModContainer("dalnotor", BusBuilder.builder().build());
        container.registerConfig(ModConfig.Type.CLIENT, HudConfig.SPEC);
        // Loads the client config so the switch can be set.
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.CLIENT, FMLPaths.CONFIGDIR.get());
        // The switch is turned back on in the finally block; without that a failure here would
        // leave later tests seeing the colony mod's own screens.
        HudConfig.VANILLA_TOWN_HALL_SCREEN.set(false);
        try {
            hall.window.open();
            // With the switch off, the town hall's own window is shown inside a BOScreen.
            assertSame(hall.window, assertInstanceOf(BOScreen.class, MC.screen).getWindow());
            new WindowTownHallNameEntry(colony).open();
            assertInstanceOf(BOScreen.class, MC.screen);
        } finally {
            HudConfig.VANILLA_TOWN_HALL_SCREEN.set(true);
        }
        hall.window.open();
        assertInstanceOf(TownHallScreen.class, MC.screen);
    }

    /** Colour, build and the buttons that press the town hall window's own. */
    @Test
    void actionsSendTheirMessagesAndPressTheWindowsButtons() {
        List<String> pressed = new ArrayList<>();
        // Replaced so the buttons open known screens or record their presses.
        hall.window.buttonHandlers.put("map", b -> new WindowColonyMap(hall, true).open());
        hall.window.buttonHandlers.put("mercenaries", b -> new WindowTownHallMercenary(colony).open());
        hall.window.buttonHandlers.put("rename", b -> new WindowTownHallNameEntry(colony).open());
        hall.window.buttonHandlers.put("bannerPicker", b -> pressed.add("bannerPicker"));
        hall.window.buttonHandlers.put("colonyStylePicker", b -> pressed.add("colonyStylePicker"));
        // Read by the style button's label, "Style: Medieval".
        colony.structurePack = "Medieval";

        hall.window.open();
        Kit.clickButton("Colour: White");
        Kit.clickText("Red");
        TeamColonyColorChangeMessage colour = Kit.sent(TeamColonyColorChangeMessage.class).get(0);
        // The colour is sent as the ChatFormatting ordinal with the town hall.
        assertEquals(ChatFormatting.RED.ordinal(), colour.colorOrdinal);
        assertSame(hall, colour.building);

        hall.isBuilding = true;
        hall.buildingLevel = 1;
        // The tick refreshes the button labels from the hall's building state, so the
        // cancel-upgrade button appears.
        MC.screen.tick();
        Kit.clickButton("com.minecolonies.coremod.gui.workerhuts.cancelupgrade");
        // Cancelling an upgrade sends a BUILD request and the "build" trigger.
        assertEquals(BuildRequestMessage.Mode.BUILD, Kit.sent(BuildRequestMessage.class).get(0).mode);
        assertEquals("build", Kit.sent(ClickGuiButtonTriggerMessage.class).get(0).buttonId);
        hall.isBuilding = false;
        hall.isRepairing = true;
        MC.screen.tick();
        Kit.clickButton("com.minecolonies.coremod.gui.workerhuts.cancelrepair");
        // The second build request, for cancelling a repair, has mode REPAIR.
        assertEquals(BuildRequestMessage.Mode.REPAIR, Kit.sent(BuildRequestMessage.class).get(1).mode);
        hall.isRepairing = false;
        MC.screen.tick();
        Kit.clickButton("com.minecolonies.coremod.gui.workerhuts.buildrepair");
        // With neither building nor repairing, the button opens the build window inside a
        // BOScreen.
        assertInstanceOf(WindowBuildBuilding.class, assertInstanceOf(BOScreen.class, MC.screen).getWindow());

        hall.window.open();
        Kit.clickButton("Flag");
        Kit.clickButton("Style: Medieval");
        assertEquals(List.of("bannerPicker", "colonyStylePicker"), pressed);
        Kit.clickButton("com.minecolonies.coremod.gui.townHall.map");
        assertInstanceOf(ColonyMapScreen.class, MC.screen);
        hall.window.open();
        Kit.clickButton("com.minecolonies.coremod.gui.townhall.mercenary");
        assertInstanceOf(MercenaryScreen.class, MC.screen);
        hall.window.open();
        Kit.clickButton("Rename colony");
        assertInstanceOf(ColonyRenameScreen.class, MC.screen);
    }
}
