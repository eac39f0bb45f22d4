/*
 * Builds the shared test scene. One colony view is registered with the colony manager. A hut at
 * WORK carries a builder worker module, a residence sits at HOME, and Alice works in the first and
 * lives in the second. Each construction resets the open screen, the sent-message log, the level,
 * the player and the connection, so every instance starts clean. The event listeners live on the
 * global bus and are added once per JVM. Tests act through draw, texts, click and sent, which all
 * work on whatever screen is open at that moment.
 */
package fr.dalnotor.client.citizen;

import com.ldtteam.common.network.AbstractServerPlayMessage;
import com.minecolonies.api.colony.jobs.registry.JobEntry;
import com.minecolonies.api.entity.citizen.Skill;
import com.minecolonies.api.inventory.InventoryCitizen;
import com.minecolonies.core.colony.CitizenDataView;
import com.minecolonies.core.colony.ColonyManager;
import com.minecolonies.core.colony.ColonyView;
import com.minecolonies.core.colony.buildings.moduleviews.WorkerBuildingModuleView;
import com.minecolonies.core.colony.buildings.views.AbstractBuildingView;
import com.minecolonies.core.colony.jobs.views.DefaultJobView;
import com.minecolonies.core.colony.requestsystem.management.manager.StandardRequestManager;
import com.mojang.authlib.GameProfile;

import fr.dalnotor.client.fixes.BlockUiWindowHooks;
import fr.dalnotor.client.fixes.CitizenInventoryTabs;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.neoforged.neoforge.common.NeoForge;

/**
 * A player beside colony 1, whose citizen Alice works as a builder at level 2 in her hut and lives in a
 * house; the citizen listeners registered as the client entry registers them.
 */
final class CitizenWorld {
    static final BlockPos WORK = new BlockPos(10, 64, 10);
    static final BlockPos HOME = new BlockPos(20, 64, 10);
    /**
     * Guards the one-time listener registration; the bus is static, so registering in every
     * constructor would run each handler several times per event.
     */
    private static boolean registered;

    final Minecraft mc = Minecraft.getInstance();
    final ColonyView colony;
    final CitizenDataView alice = new CitizenDataView(7, "Alice");
    final AbstractBuildingView hut = new AbstractBuildingView();
    final StandardRequestManager requests = new StandardRequestManager();
    final JobEntry builder = new JobEntry("builder", "Builder");

    CitizenWorld() {
        if (!registered) {
            registered = true;
            NeoForge.EVENT_BUS.addListener(BlockUiWindowHooks::onClientTick);
            NeoForge.EVENT_BUS.addListener(CitizenInventoryTabs::onScreenInit);
            NeoForge.EVENT_BUS.addListener(CitizenScreens::onScreenOpening);
        }
        // The previous screen is closed before the log is cleared, so anything sent while closing
        // it is cleared too.
        mc.setScreen(null);
        AbstractServerPlayMessage.SENT.clear();
        mc.level = new ClientLevel();
        mc.player = new LocalPlayer(mc.level, new GameProfile(UUID.randomUUID(), "Steve"));
        mc.player.connection = new ClientPacketListener();
        // Colony id 1 in the level's dimension; the interaction test expects both in the close
        // message.
        colony = new ColonyView(1, mc.level.dimension());
        colony.requestManager = requests;
        // ColonyManager.INSTANCE outlives each test, so clearing it first keeps this colony the
        // only view.
        ColonyManager.INSTANCE.colonyViews.clear();
        ColonyManager.INSTANCE.colonyViews.add(colony);

        hut.colony = colony;
        hut.id = WORK;
        hut.buildingDisplayName = "Hut";
        hut.buildingLevel = 2;
        final WorkerBuildingModuleView workers = new WorkerBuildingModuleView();
        workers.jobEntry = builder;
        workers.primarySkill = Skill.Adaptability;
        workers.secondarySkill = Skill.Athletics;
        hut.moduleViews.add(workers);
        final AbstractBuildingView house = new AbstractBuildingView();
        house.colony = colony;
        house.id = HOME;
        house.buildingDisplayName = "Residence";
        house.buildingLevel = 1;
        colony.buildingManager.buildings.put(WORK, hut);
        colony.buildingManager.buildings.put(HOME, house);

        alice.colony = colony;
        alice.job = "Builder";
        alice.jobView = new DefaultJobView(builder);
        alice.workBuilding = WORK;
        alice.homeBuilding = HOME;
        // Female, saturation 30 and happiness 8 are the values the frame and happiness tests read
        // back.
        alice.female = true;
        alice.saturation = 30;
        alice.happiness = 8;
        // Alice's backpack holds 27 slots.
        alice.inventory = new InventoryCitizen(27);
        colony.citizens.put(alice.id, alice);
    }

    /** Everything drawn by the open screen with the mouse at the point. */
    List<GuiGraphics.Drawn> draw(int mouseX, int mouseY) {
        // A new GuiGraphics per call, so each list holds the draw calls of one render only.
        final GuiGraphics g = new GuiGraphics();
        // A screen must be open; the partial tick is 0.
        mc.screen.render(g, mouseX, mouseY, 0);
        return g.drawn;
    }

    List<String> texts(int mouseX, int mouseY) {
        // Keeps only draw calls that carry text, in draw order.
        return draw(mouseX, mouseY).stream().filter(d -> d.text() != null).map(GuiGraphics.Drawn::text).toList();
    }

    void click(double x, double y) {
        // Button 0 is the left mouse button; coordinates are GUI pixels.
        mc.screen.mouseClicked(x, y, 0);
    }

    <T extends AbstractServerPlayMessage> List<T> sent(Class<T> type) {
        // Filters the global log by type, in send order; the log is cleared by each new
        // CitizenWorld.
        return AbstractServerPlayMessage.SENT.stream().filter(type::isInstance).map(type::cast).toList();
    }
}
