/*
 * Builds a client world holding one colony and its town hall, then drives the screen that is open
 * through render, click and typing helpers, and reads back the server messages recorded in
 * AbstractServerPlayMessage.SENT. All state lives in static fields that world() rebuilds, so
 * world() must run before every other helper: bannerAssets needs its level, and citizen and
 * request need its colony. Each render produces a fresh GuiGraphics that records what was drawn.
 * find, page and texts read that record to locate text and tabs. click and clickButton feed mouse
 * events back to MC.screen at those points.
 */
package fr.dalnotor.client.townhall;

import com.ldtteam.common.network.AbstractServerPlayMessage;
import com.minecolonies.core.client.gui.townhall.WindowMainPage;
import com.minecolonies.core.colony.ColonyManager;
import com.minecolonies.core.colony.ColonyView;
import com.minecolonies.core.colony.buildings.workerbuildings.BuildingTownHall;
import com.mojang.authlib.GameProfile;

import com.minecolonies.api.MinecoloniesAPIProxy;
import com.minecolonies.api.colony.buildings.modules.settings.ISettingKey;
import com.minecolonies.api.colony.buildings.registry.BuildingEntry;
import com.minecolonies.core.colony.buildings.modules.settings.BoolSetting;
import com.minecolonies.core.colony.buildings.moduleviews.SettingsModuleView;
import com.minecolonies.core.colony.connections.ColonyConnectionManager;
import com.minecolonies.core.colony.managers.StatisticsManager;
import com.minecolonies.core.colony.requestsystem.locations.StaticLocation;
import com.minecolonies.core.colony.requestsystem.requesters.StaticRequester;
import com.minecolonies.core.research.GlobalResearchTree;

import com.minecolonies.api.colony.requestsystem.token.IToken;
import com.minecolonies.core.colony.CitizenDataView;
import com.minecolonies.core.colony.requestsystem.management.manager.StandardRequestManager;
import com.minecolonies.core.colony.requestsystem.requests.AbstractRequest;
import net.minecraft.network.chat.Component;

import java.util.List;
import java.util.UUID;

import fr.dalnotor.client.locate.LocateBeams;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BannerPattern;
import net.neoforged.neoforge.common.NeoForge;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;

/** A player in a world with one colony and its town hall, and the screen hooks the client entry registers. */
final class Kit {
    /**
     * The shared client instance; the helpers read and replace its screen, level and player.
     */
    static final Minecraft MC = Minecraft.getInstance();
    /**
     * Replaced by each world() call; tests reach these through static imports, so a value held
     * across world() calls points at the previous world.
     */
    static ClientLevel level;
    static LocalPlayer player;
    static ColonyView colony;
    static BuildingTownHall.View hall;
    /**
     * Keeps the hook on the global event bus to a single registration; without it each world()
     * call would add another listener for the same screen events.
     */
    private static boolean listening;

    private Kit() {}

    /** Registers the screen hook as the client entry does, and builds a fresh world. */
    static void world() {
        if (!listening) {
            listening = true;
            NeoForge.EVENT_BUS.addListener(TownHallScreens::onScreenOpening);
        }
        // Starts with no screen, so the first open() in a test is not compared with a screen left
        // over from the last one.
        MC.screen = null;
        // A fresh session: no beams left from the last world.
        LocateBeams.onLoggingOut(new ClientPlayerNetworkEvent.LoggingOut());
        level = new ClientLevel();
        level.gameTime = 100_000;
        MC.level = level;
        player = new LocalPlayer(level, new GameProfile(UUID.randomUUID(), "Alex"));
        MC.player = player;
        // The player is also put in the level's own player list, so code that walks the level's
        // players finds it.
        level.players.add(player);
        colony = new ColonyView(1, level.dimension);
        colony.name = "Testville";
        colony.world = level;
        colony.claimRadius = 64;
        hall = new BuildingTownHall.View();
        hall.colony = colony;
        hall.id = new BlockPos(0, 64, 0);
        // A raw translation key: with no language entry it is drawn as is, which is why the
        // clipboard's building list shows text starting with block.minecolonies.
        hall.buildingDisplayName = "block.minecolonies.blockhuttownhall";
        // Tests open the town hall through this window; the registered hook turns its opening into
        // the replacement screens.
        hall.window = new WindowMainPage(hall);
        // Buildings are keyed by position, so a building added later at the same position would
        // replace the hall.
        colony.buildingManager.buildings.put(hall.id, hall);
        // A fresh research tree, so research state does not carry from one test to the next.
        MinecoloniesAPIProxy.getInstance().globalResearchTree = new GlobalResearchTree();
        // The colony's settings: each town hall setting, off.
        SettingsModuleView settings = new SettingsModuleView();
        settings.buildingView = hall;
        settings.producer = new BuildingEntry.ModuleProducer<>("settings", () -> null);
        for (ISettingKey<BoolSetting> key : List.of(BuildingTownHall.MOVE_IN, BuildingTownHall.AUTO_HIRING_MODE,
                BuildingTownHall.AUTO_HOUSING_MODE, BuildingTownHall.ENTER_LEAVE_MESSAGES, BuildingTownHall.CONSTRUCTION_TAPE)) {
            // All start off; the settings test depends on this when it checks that each click
            // turns on exactly one more.
            settings.settings.put(key, new BoolSetting(false));
        }
        colony.settings = settings;
        colony.statisticsManager = new StatisticsManager();
        colony.connectionManager = new ColonyConnectionManager();
        ColonyManager.INSTANCE.colonyViews.clear();
        // The manager's colony views are cleared first, so this colony is the only one it knows.
        ColonyManager.INSTANCE.colonyViews.add(colony);
        // Clears the message record, so sent() only sees what the current test caused.
        AbstractServerPlayMessage.SENT.clear();
    }

    /**
     * Builds a pattern holder keyed in the banner-pattern registry, with a translation key built
     * from its parts: ("minecraft", "base") gives block.minecraft.banner.base.
     */
    static Holder.Reference<BannerPattern> pattern(String namespace, String id) {
        ResourceLocation location = ResourceLocation.fromNamespaceAndPath(namespace, id);
        return new Holder.Reference<>(ResourceKey.create(Registries.BANNER_PATTERN, location),
                new BannerPattern(location, "block." + namespace + ".banner." + id));
    }

    /** The banner patterns' registry with the base pattern, and the banner model the flag preview draws with. */
    static Holder.Reference<BannerPattern> bannerAssets() {
        Holder.Reference<BannerPattern> base = pattern("minecraft", "base");
        MappedRegistry<BannerPattern> patterns = new MappedRegistry<>();
        patterns.byKey.put(base.key(), base);
        level.registries.put(Registries.BANNER_PATTERN, patterns);
        ModelPart banner = new ModelPart();
        banner.children.put("flag", new ModelPart());
        MC.getEntityModels().roots.put(ModelLayers.BANNER, banner);
        return base;
    }

    /**
     * Mouse coordinates are cut to int and the partial tick is 0; MC.screen must not be null.
     */
    static GuiGraphics render(double mouseX, double mouseY) {
        GuiGraphics g = new GuiGraphics();
        MC.screen.render(g, (int) mouseX, (int) mouseY, 0);
        return g;
    }

    /**
     * (-1, -1) lies left of and above the screen, so nothing is hovered and no tooltip adds text.
     */
    static List<String> texts() {
        return render(-1, -1).texts();
    }

    /** Where the text is drawn (its first line when several match), with the mouse at the given point. */
    static GuiGraphics.Drawn find(String text, double mouseX, double mouseY) {
        // Matches the whole text exactly and keeps the first record in draw order; the assertion
        // fails the test when nothing matches.
        GuiGraphics.Drawn found = render(mouseX, mouseY).drawn.stream()
                .filter(d -> d.kind().equals("text") && text.equals(d.text())).findFirst().orElse(null);
        assertNotNull(found, "not drawn: " + text);
        return found;
    }

    /** Clicks (press and release) at the point, hovering it first as a real mouse does. */
    static void click(double x, double y) {
        // Renders at the point first, so hover state is set before the press, as with a real
        // mouse.
        render(x, y);
        MC.screen.mouseClicked(x, y, 0);
        // The press can close the screen; with none left the release is skipped rather than called
        // on null.
        if (MC.screen != null) {
            MC.screen.mouseReleased(x, y, 0);
        }
    }

    /** Clicks on the text where it is drawn. */
    static void clickText(String text) {
        GuiGraphics.Drawn at = find(text, -1, -1);
        // The 2-pixel offset lands inside the text rather than on its top-left corner: text drawn
        // at (100, 40) is clicked at (102, 42).
        click(at.x() + 2, at.y() + 2);
    }

    /** A content, working, housed adult of the colony, standing by the town hall. */
    static CitizenDataView citizen(int id, String name) {
        CitizenDataView citizen = new CitizenDataView(id, name);
        citizen.colony = colony;
        citizen.job = "com.minecolonies.job.farmer";
        citizen.saturation = 20;
        citizen.happiness = 8;
        citizen.homeBuilding = hall.id;
        // Two blocks from the hall at (0, 64, 0); tests that need the citizen elsewhere move it
        // afterwards.
        citizen.position = new BlockPos(2, 64, 2);
        // Keyed by id, so a second call with the same id replaces the earlier citizen.
        colony.citizens.put(id, citizen);
        return citizen;
    }

    /** An open request from a requester at the position, held by the player. */
    static AbstractRequest<Object> request(StandardRequestManager manager, Object requested, String text, String who, BlockPos at) {
        AbstractRequest<Object> request = manager.add(new AbstractRequest<>(new IToken<>() { }, requested));
        request.shortDisplay = Component.literal(text);
        request.requester = new StaticRequester(Component.literal(who), new StaticLocation(at));
        // Marked as held by the player through its id.
        manager.playerHeld.add(request.id);
        return request;
    }

    /** The town hall page shown, read from where the selected tab is drawn. */
    static TownHallPage page() {
        assertInstanceOf(TownHallScreen.class, MC.screen);
        // Tabs are 27 pixels apart from the screen's centred left edge: with left 50 and the
        // selected tab sprite at x 104, (104 - 50) / 27 = 2, the third page.
        int left = (MC.screen.width - TownHallScreen.WIDTH) / 2;
        int x = render(-1, -1).drawn.stream()
                .filter(d -> d.kind().equals("sprite") && d.id().getPath().contains("tab_top_selected"))
                .findFirst().orElseThrow().x();
        return TownHallPage.values()[(x - left) / 27];
    }

    /** Opens the town hall on the page, by its tab. */
    static void open(TownHallPage page) {
        hall.window.open();
        int left = (MC.screen.width - TownHallScreen.WIDTH) / 2;
        // Aims at the middle of the tab (13 of its 27 pixels) at height 20, the same point page()
        // reads back.
        click(left + 27 * page.ordinal() + 13, 20);
    }

    /** Clicks the middle of the widget showing this message. */
    static void clickButton(String message) {
        // Takes the first child whose message string equals the text exactly; translation keys are
        // matched as raw keys.
        AbstractWidget button = MC.screen.children().stream()
                .filter(c -> c instanceof AbstractWidget w && w.getMessage().getString().equals(message))
                .map(AbstractWidget.class::cast).findFirst().orElse(null);
        assertNotNull(button, "no button: " + message);
        // Clicks the centre: a widget at (10, 20) sized 100 by 20 is clicked at (60, 30).
        click(button.getX() + button.getWidth() / 2.0, button.getY() + button.getHeight() / 2.0);
    }

    @SuppressWarnings("unchecked")
    static <T> List<T> sent(Class<T> type) {
        // Keeps only messages of the type, in send order; the unchecked cast holds because every
        // kept element passed type::isInstance.
        return (List<T>) AbstractServerPlayMessage.SENT.stream().filter(type::isInstance).toList();
    }
}
