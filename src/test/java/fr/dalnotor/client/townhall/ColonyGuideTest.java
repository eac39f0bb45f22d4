/*
 * Tests the colony guide opened with the G key, and the notes on how fresh colony data is. It
 * posts client ticks and log-outs on the game bus as a running client would. The guide picks a
 * colony from the player's position among ColonyManager's views, which other() extends; its screen
 * lists, sorts and searches buildings, toggles locate beams and draws a plan. The same tick
 * listeners announce entering another player's colony and update freshness headers. Each test
 * starts from Kit.world(), a posted log-out, both config switches on and no overlay message.
 */
package fr.dalnotor.client.townhall;

import com.minecolonies.core.client.gui.WindowClipBoard;
import com.minecolonies.core.client.gui.modules.RequestTreeWindowModule;
import com.minecolonies.core.colony.ColonyManager;
import com.minecolonies.core.colony.ColonyView;
import com.minecolonies.core.colony.buildings.views.AbstractBuildingView;

import fr.dalnotor.client.KeyBindings;
import fr.dalnotor.client.locate.LocateBeams;
import fr.dalnotor.config.HudConfig;

import java.util.List;
import java.util.UUID;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.KeyMapping;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import static fr.dalnotor.client.townhall.Kit.MC;
import static fr.dalnotor.client.townhall.Kit.colony;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ColonyGuideTest {
    /**
     * Mappings gathered by the registration event, checked to hold the guide key before each
     * press.
     */
    private static List<KeyMapping> keys;

    /** The client entry's registrations: the key on the mod bus, the ticks and log-outs on the game bus. */
    @BeforeAll
    static void register() {
        IEventBus modBus = BusBuilder.builder().build();
        modBus.addListener(KeyBindings::register);
        ModContainer container = new ModContainer("dalnotor", modBus);
        container.registerConfig(ModConfig.Type.CLIENT, HudConfig.SPEC);
        // HudConfig values can only be set once the CLIENT config is loaded, which setUp relies
        // on.
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.CLIENT, FMLPaths.CONFIGDIR.get());
        RegisterKeyMappingsEvent event = new RegisterKeyMappingsEvent();
        modBus.post(event);
        keys = event.mappings;
        // Freshness listeners are added before the guide's, so on each tick they run first.
        NeoForge.EVENT_BUS.addListener(ColonyFreshness::onClientTick);
        NeoForge.EVENT_BUS.addListener(ColonyFreshness::onLoggingOut);
        NeoForge.EVENT_BUS.addListener(ColonyGuide::onClientTick);
        NeoForge.EVENT_BUS.addListener(ColonyGuide::onLoggingOut);
    }

    @BeforeEach
    void setUp() {
        Kit.world();
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        HudConfig.COLONY_GUIDE_MESSAGE.set(true);
        HudConfig.VANILLA_TOWN_HALL_SCREEN.set(true);
        MC.gui.overlayMessage = null;
    }

    private static void ticks(int count) {
        for (int i = 0; i < count; i++) {
            // Each ClientTickEvent.Post runs every tick listener once.
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        }
    }

    private static void pressG() {
        assertTrue(keys.contains(KeyBindings.COLONY_GUIDE));
        // click() counts one press of G; the tick after it lets the guide's listener act on it.
        KeyMapping.click(InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_G));
        ticks(1);
    }

    private static void standAt(int x, int z) {
        Kit.player.x = x;
        Kit.player.z = z;
    }

    /**
     * Adds a colony view at (x, 64, 0) claiming 64 blocks, with a random owner and a fixed owner
     * name. It gets the given number of buildings in a row east from x and joins ColonyManager's
     * views so the guide can find it.
     */
    private static ColonyView other(int id, String name, int x, int huts) {
        ColonyView other = new ColonyView(id, Kit.level.dimension);
        other.name = name;
        other.center = new BlockPos(x, 64, 0);
        other.claimRadius = 64;
        other.permissions.owner = UUID.randomUUID();
        other.permissions.ownerName = "Bea";
        for (int i = 0; i < huts; i++) {
            AbstractBuildingView hut = new AbstractBuildingView();
            hut.colony = other;
            hut.id = new BlockPos(x + i, 64, 0);
            hut.buildingDisplayName = "Hut";
            other.buildingManager.buildings.put(hut.id, hut);
        }
        ColonyManager.INSTANCE.colonyViews.add(other);
        return other;
    }

    /**
     * Joins the guide's texts with | and closes it, so the next G press starts from no screen.
     */
    private static String guideColony() {
        assertInstanceOf(ColonyGuideScreen.class, MC.screen);
        String texts = String.join("|", Kit.texts());
        MC.setScreen(null);
        return texts;
    }

    /** G opens the guide of the colony stood in, else of the nearest with buildings here, else says none. */
    @Test
    void theGuideKeyChoosesTheColony() {
        other(2, "Northwatch", 1500, 1);
        other(3, "Empty", 1100, 0);
        ColonyView away = new ColonyView(4, ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether")));
        away.name = "Nether";
        away.center = new BlockPos(900, 64, 0);
        away.buildingManager.buildings.put(BlockPos.ZERO, Kit.hall);
        ColonyManager.INSTANCE.colonyViews.add(away);

        pressG();
        assertTrue(guideColony().contains("Testville"));
        // At (1000, 0), Nether at 900 is in another dimension and Empty at 1100 has no buildings,
        // so G picks Northwatch at 1500.
        standAt(1000, 0);
        pressG();
        assertTrue(guideColony().contains("Northwatch"));
        // With Northwatch and Testville gone, only views without buildings here remain, so no
        // guide opens and the overlay says so.
        ColonyManager.INSTANCE.colonyViews.removeIf(view -> view.getName().equals("Northwatch") || view == colony);
        pressG();
        assertNull(MC.screen);
        assertEquals("No colony known nearby", MC.gui.overlayMessage.getString());
    }

    /** The guide's list searches, sorts by distance or name and toggles beams; the plan draws the colony. */
    @Test
    void theGuideListsAndPlansTheColony() {
        AbstractBuildingView farm = new AbstractBuildingView();
        farm.colony = colony;
        farm.id = new BlockPos(10, 64, 0);
        farm.buildingDisplayName = "Farm";
        colony.buildingManager.buildings.put(farm.id, farm);
        colony.permissions.ownerName = "Alex";
        // At (20, 0) the farm at x 10 comes before the hall under the default order.
        standAt(20, 0);
        pressG();
        List<String> texts = Kit.texts();
        assertTrue(texts.stream().anyMatch(t -> t.startsWith("Led by Alex")), texts.toString());
        assertTrue(texts.indexOf("Farm") < indexOfHall(texts));
        // This click changes the sort, after which the hall comes before the farm.
        Kit.click(224 + 41, 33 + 8 + 9);
        assertTrue(indexOfHall(Kit.texts()) < Kit.texts().indexOf("Farm"));
        // This click focuses the search; typing fa hides the hall's row.
        Kit.click(312 + 10, 33 + 9 + 8);
        "fa".chars().forEach(c -> MC.screen.charTyped((char) c, 0));
        assertEquals(-1, indexOfHall(Kit.texts()));
        // Clicking a building's row turns on its locate beam.
        Kit.clickText("Farm");
        assertTrue(LocateBeams.isLocated(farm));

        pressG();
        // After another G press, this click near the top shows the plan, which registers a
        // colony_plan texture and draws a north label.
        Kit.click(50 + 27 + 13, 15);
        assertTrue(MC.getTextureManager().textures.containsKey(ResourceLocation.fromNamespaceAndPath("dalnotor", "colony_plan")));
        assertTrue(Kit.texts().contains("N \u2191"));
    }

    /**
     * Index of the first text starting with block.minecolonies, which the tests take as the hall's
     * row, or -1 when none is drawn.
     */
    private static int indexOfHall(List<String> texts) {
        for (int i = 0; i < texts.size(); i++) {
            if (texts.get(i).startsWith("block.minecolonies")) {
                return i;
            }
        }
        return -1;
    }

    /** Entering someone else's colony says so once in a while; one's own colony, or the switch off, says nothing. */
    @Test
    void enteringAnotherPlayersColonyIsAnnouncedOnce() {
        other(2, "Northwatch", 1500, 1);
        // The player owns Testville, so standing in it for 20 ticks brings no message.
        colony.permissions.owner = Kit.player.getUUID();
        ticks(20);
        assertNull(MC.gui.overlayMessage);
        standAt(1500, 0);
        ticks(20);
        assertEquals("Entering Northwatch, colony of Bea (1 buildings). Press G for the guide",
                MC.gui.overlayMessage.getString());
        MC.gui.overlayMessage = null;
        // Leaving and coming back brings no second message.
        standAt(0, 0);
        ticks(20);
        standAt(1500, 0);
        ticks(20);
        assertNull(MC.gui.overlayMessage);

        // After a log-out and with the switch off, 40 ticks inside Northwatch still bring no
        // message.
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        HudConfig.COLONY_GUIDE_MESSAGE.set(false);
        ticks(40);
        assertNull(MC.gui.overlayMessage);
    }

    /** The clipboard and the guide tell how old what they show is. */
    @Test
    void freshnessIsShownInTheHeaders() {
        standAt(1000, 0);
        // Away from the colony and before any tick, the clipboard says its data dates from before
        // login.
        new WindowClipBoard(new RequestTreeWindowModule(colony), false).open();
        assertTrue(Kit.texts().contains("Last updated before you logged in"), Kit.texts().toString());
        standAt(0, 0);
        // Twenty ticks inside the colony make the header read Live; stepping out turns it to "Last
        // updated just now".
        ticks(20);
        assertTrue(Kit.texts().contains("Live"));
        standAt(1000, 0);
        assertTrue(Kit.texts().contains("Last updated just now"));
        // The guide ends its header with the same freshness after a middle dot.
        MC.setScreen(new ColonyGuideScreen(colony, true));
        assertTrue(Kit.texts().stream().anyMatch(t -> t.endsWith(" · updated just now")), Kit.texts().toString());
    }
}
