/*
 * Sets up a client with a player standing at a level-2 baker's hut of colony 1. It offers helpers
 * that add buildings, modules, citizens, connections and carried items, and that drive the open
 * screen by widget label or drawn text. The constructor registers HutScreens::onScreenOpening on
 * the NeoForge bus once per JVM, clears the shared SENT list and loads translation strings. press
 * and clickText act on whatever screen is current, render draws into a fresh GuiGraphics, and sent
 * reads back the latest matching message.
 */
package fr.dalnotor.client.hut;

import static org.junit.jupiter.api.Assertions.fail;

import com.ldtteam.common.network.AbstractServerPlayMessage;
import com.minecolonies.api.blocks.AbstractBlockHut;
import com.minecolonies.api.colony.buildings.modules.AbstractBuildingModuleView;
import com.minecolonies.api.colony.buildings.registry.BuildingEntry;
import com.minecolonies.api.colony.connections.ColonyConnection;
import com.minecolonies.api.colony.jobs.registry.JobEntry;
import com.minecolonies.core.client.gui.huts.WindowHutWorkerModulePlaceholder;
import com.minecolonies.core.colony.CitizenDataView;
import com.minecolonies.core.colony.ColonyView;
import com.minecolonies.core.colony.buildings.moduleviews.WorkerBuildingModuleView;
import com.minecolonies.core.colony.buildings.views.AbstractBuildingView;
import com.minecolonies.core.colony.connections.ColonyConnectionManager;
import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;

/**
 * A player standing at a baker's hut (level 2 of 5, one baker job for two) of colony 1, with
 * HutScreens registered as the client entry registers it.
 */
final class HutRig {
    /**
     * The player is placed exactly here, so a building's distance in tests is its offset from this
     * point.
     */
    static final BlockPos POS = new BlockPos(100, 64, 100);
    /**
     * Static so the listener is added once however many rigs a JVM makes; adding it per rig would
     * run the handler once per rig on every screen opening.
     */
    private static boolean registered;
    /**
     * Counter that gives each module of this rig a distinct producer name and runtime ID.
     */
    private int producers;

    final Minecraft mc = Minecraft.getInstance();
    final ColonyView colony;
    final AbstractBuildingView hut;
    /**
     * The baker worker module; its job entry and two places are set in the constructor.
     */
    final WorkerBuildingModuleView bakers = new WorkerBuildingModuleView();

    HutRig() {
        if (!registered) {
            NeoForge.EVENT_BUS.addListener(HutScreens::onScreenOpening);
            registered = true;
        }
        // SENT is static and outlives a test, so it is cleared here; each test then counts and
        // searches only the messages it caused.
        AbstractServerPlayMessage.SENT.clear();
        // Pairs of translation key and English text placed in the language table, so screens show
        // these words and tests can press or find them by them.
        String[] words = {
            "com.minecolonies.coremod.gui.hiring.buttonhire", "Hire",
            "com.minecolonies.coremod.gui.hiring.buttonfire", "Fire",
            "com.minecolonies.coremod.gui.hiring.buttonpaused", "Pause",
            "com.minecolonies.coremod.gui.hiring.buttonunpaused", "Resume",
            "com.minecolonies.coremod.gui.hiring.restart", "Restart",
            "com.minecolonies.coremod.gui.hiring.buttonassign", "Assign",
            "com.minecolonies.coremod.gui.hiring.buttonunassign", "Unassign",
            "com.minecolonies.coremod.gui.blocks.distance", "%s blocks",
            "com.minecolonies.core.gui.colonylist.travel", "Travel",
            "com.minecolonies.coremod.info.baker.0", "Bakers bake bread.",
            "com.minecolonies.coremod.info.baker.0.name", "Baking",
            "com.minecolonies.coremod.info.baker.1", "Flour comes from the mill.",
            "com.minecolonies.coremod.info.baker.1.name", "Flour",
        };
        for (int i = 0; i < words.length; i += 2) {
            Language.getInstance().table.put(words[i], words[i + 1]);
        }
        // Level, player and connection are new for each rig, with the player standing on POS.
        mc.level = new ClientLevel();
        mc.player = new LocalPlayer(mc.level, new GameProfile(UUID.randomUUID(), "Steve"));
        mc.player.x = POS.getX();
        mc.player.y = POS.getY();
        mc.player.z = POS.getZ();
        mc.player.connection = new ClientPacketListener();
        colony = new ColonyView(1, mc.level.dimension());
        colony.world = mc.level;
        hut = building(new AbstractBuildingView(), "baker", POS, 2);
        bakers.jobEntry = new JobEntry("minecolonies:baker", "job.baker");
        bakers.maxInhabitants = 2;
        module(hut, bakers);
        // With no arguments, connect gives the colony an empty connection manager.
        connect();
    }

    <B extends AbstractBuildingView> B building(B view, String type, BlockPos pos, int level) {
        // Fills in a building view of the given type and level at pos, using the position as its
        // id, and registers it in the colony by position, so a second building at the same pos
        // replaces the first. Each one gets WindowHutWorkerModulePlaceholder as its window, the
        // window tests open to reach a hut screen.
        view.colony = colony;
        view.id = pos;
        view.buildingType = new BuildingEntry(ResourceLocation.fromNamespaceAndPath("minecolonies", type),
                new AbstractBlockHut<>(), "com.minecolonies.building." + type);
        view.buildingDisplayName = "com.minecolonies.building." + type;
        view.buildingLevel = level;
        view.buildingMaxLevel = 5;
        view.window = new WindowHutWorkerModulePlaceholder(view);
        colony.buildingManager.buildings.put(pos, view);
        return view;
    }

    <M extends AbstractBuildingModuleView> M module(AbstractBuildingView view, M module) {
        // The producer takes its name and runtimeID from the counter, which then moves on, so two
        // modules of one rig never share an ID; its supplier returns null.
        module.buildingView = view;
        module.producer = new BuildingEntry.ModuleProducer<>("module" + producers, () -> null);
        module.producer.runtimeID = producers++;
        view.moduleViews.add(module);
        return module;
    }

    /** Gives the colony these direct connections. */
    void connect(ColonyConnection... direct) {
        // Each call builds a new manager, so connections from earlier calls are dropped. They are
        // keyed by colony id, so a repeated id keeps the last connection given.
        ColonyConnectionManager connections = new ColonyConnectionManager();
        for (ColonyConnection connection : direct) connections.directlyConnectedColonies.put(connection.id, connection);
        colony.connectionManager = connections;
    }

    CitizenDataView citizen(int id, String name) {
        CitizenDataView citizen = new CitizenDataView(id, name);
        citizen.colony = colony;
        colony.citizens.put(id, citizen);
        return citizen;
    }

    void carry(net.minecraft.world.item.Item item, int count) {
        // Writes slot 0 every time, so a second call replaces the first stack instead of adding to
        // it.
        mc.player.getInventory().setItem(0, new ItemStack(item, count));
    }

    HutTab tab() {
        // Casts the open screen, so this fails when no HutScreen is open.
        return ((HutScreen) mc.screen).tab();
    }

    GuiGraphics render() {
        // Each call draws onto a new GuiGraphics, so its drawn list holds only this frame's
        // output.
        GuiGraphics g = new GuiGraphics();
        mc.screen.render(g, -1, -1, 0);
        return g;
    }

    AbstractWidget widget(String label) {
        for (GuiEventListener child : mc.screen.children()) {
            // Only visible widgets match, and the first in children order wins when two share a
            // label. On no match, fail ends the test.
            if (child instanceof AbstractWidget w && w.visible && w.getMessage().getString().equals(label)) return w;
        }
        return fail("no widget " + label);
    }

    /** Clicks the widget showing that label. */
    void press(String label) {
        AbstractWidget w = widget(label);
        // Left-clicks (button 0) two pixels inside the widget's top-left corner.
        mc.screen.mouseClicked(w.getX() + 2, w.getY() + 2, 0);
    }

    /** Clicks where that text was last drawn. */
    void clickText(String text) {
        GuiGraphics.Drawn at = null;
        // Keeps the last match, so when a text is drawn several times, the copy drawn last is the
        // one clicked.
        for (GuiGraphics.Drawn d : render().drawn) {
            if (text.equals(d.text())) at = d;
        }
        if (at == null) fail("no text " + text);
        // Clicks one pixel inside the text's drawn position.
        mc.screen.mouseClicked(at.x() + 1, at.y() + 1, 0);
    }

    boolean shows(String text) {
        // Substring match: a drawn line only needs to contain the text.
        return render().texts().stream().anyMatch(t -> t.contains(text));
    }

    <T> T sent(Class<T> type) {
        // Walks backwards so the latest message of that type is returned; earlier ones stay in
        // SENT for later lookups.
        for (int i = AbstractServerPlayMessage.SENT.size() - 1; i >= 0; i--) {
            if (type.isInstance(AbstractServerPlayMessage.SENT.get(i))) return type.cast(AbstractServerPlayMessage.SENT.get(i));
        }
        return fail("nothing sent of " + type.getSimpleName());
    }
}
