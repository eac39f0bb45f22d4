/*
 * Checks the rules the replacement hut pages keep on top of the colony mod's windows: when a hut
 * or the town hall keeps its own window, when the resident and worker lists refuse a change, and
 * what blocks an upgrade. Each test works on its own HutRig, since JUnit makes a new instance per
 * test method, and drives it by opening colony windows, changing the rig's views and clicking.
 * Results are read from the current screen, the active tab, the rendered text, the views' lists or
 * the messages queued in AbstractServerPlayMessage.SENT. The views are changed between clicks, so
 * the order of steps inside a test is part of what it checks.
 */
package fr.dalnotor.client.hut;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ldtteam.blockui.BOScreen;
import com.ldtteam.common.network.AbstractServerPlayMessage;
import com.minecolonies.api.MinecoloniesAPIProxy;
import com.minecolonies.api.colony.buildings.HiringMode;
import com.minecolonies.api.colony.buildings.ModBuildings;
import com.minecolonies.core.client.gui.WindowAssignCitizen;
import com.minecolonies.core.client.gui.WindowHireWorker;
import com.minecolonies.core.client.gui.huts.WindowHutBuilderModule;
import com.minecolonies.core.colony.CitizenDataView;
import com.minecolonies.core.colony.buildings.views.LivingBuildingView;
import com.minecolonies.core.colony.buildings.workerbuildings.BuildingBuilder;
import com.minecolonies.core.colony.buildings.workerbuildings.BuildingTownHall;
import com.minecolonies.core.network.messages.server.colony.building.home.AssignUnassignMessage;
import com.minecolonies.core.research.GlobalResearch;
import com.minecolonies.core.research.GlobalResearchBranch;
import com.minecolonies.core.research.GlobalResearchEffect;
import com.minecolonies.core.research.GlobalResearchTree;

import java.util.List;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class HutRulesTest {
    private static final String ASSIGN = "Assign";
    private static final String UNASSIGN = "Unassign";
    private final HutRig rig = new HutRig();

    /**
     * The cast to BOScreen throws ClassCastException when a replacement page is showing, so call
     * this only where the colony window is expected to stay.
     */
    private Class<?> shownWindow() {
        return ((BOScreen) rig.mc.screen).getWindow().getClass();
    }

    /** The builder's hut keeps its window until the guide is read; the town hall keeps its own. */
    @Test
    void windowMapRules() {
        // With no guide advancement recorded yet, the builder module window opens as itself.
        new WindowHutBuilderModule(rig.hut).open();
        assertEquals(WindowHutBuilderModule.class, shownWindow());
        // A progress marked done and fed to the client advancement list under this id is what lets
        // the second open switch to the home tab.
        AdvancementProgress read = new AdvancementProgress();
        read.done = true;
        rig.mc.player.connection.getAdvancements().update(new AdvancementHolder(
                ResourceLocation.fromNamespaceAndPath("minecolonies", "minecolonies/check_out_guide")), read);
        new WindowHutBuilderModule(rig.hut).open();
        assertInstanceOf(HomeTab.class, rig.tab());

        // The town hall view also needs its building type set; the check is only that some
        // BOScreen, not a replacement page, ends up open.
        BuildingTownHall.View hall = rig.building(new BuildingTownHall.View(), "townhall", new BlockPos(0, 64, 0), 1);
        hall.buildingType = ModBuildings.townHall.get();
        hall.window.open();
        assertInstanceOf(BOScreen.class, rig.mc.screen);
    }

    /** A full house takes nobody in, a travelling resident stays, automatic housing locks the list. */
    @Test
    void residentsLocks() {
        // Max 1 with Ann already listed makes the home full before the window opens.
        LivingBuildingView home = rig.building(new LivingBuildingView(), "home", new BlockPos(90, 64, 90), 1);
        home.max = 1;
        CitizenDataView ann = rig.citizen(1, "Ann");
        ann.homeBuilding = home.id;
        home.residents.add(1);
        rig.citizen(2, "Bob");
        new WindowAssignCitizen(rig.colony, home).open();

        // All three clicks must be refused: Assign while full, Unassign on Ann once she travels,
        // and Assign with room but automatic hiring; none queues a message and the list stays [1].
        rig.clickText(ASSIGN);
        rig.colony.travellingManager.travelling.add(1);
        rig.clickText(UNASSIGN);
        // Raising max to 2 clears the full-house block, leaving AUTO hiring as the only reason the
        // next Assign does nothing.
        home.max = 2;
        home.hiringMode = HiringMode.AUTO;
        rig.clickText(ASSIGN);
        assertTrue(AbstractServerPlayMessage.SENT.isEmpty());
        assertEquals(List.of(1), home.residents);

        // Under MANUAL hiring with one place free, Assign goes to Bob: the message carries assign
        // true and id 2, and the view's list already reads [1, 2].
        home.hiringMode = HiringMode.MANUAL;
        rig.clickText(ASSIGN);
        AssignUnassignMessage moved = rig.sent(AssignUnassignMessage.class);
        assertTrue(moved.assign);
        assertEquals(2, moved.citizenId);
        assertEquals(List.of(1, 2), home.residents);
    }

    /** No hire into a full job, no firing a travelling worker, no manage page at a hut that allows none. */
    @Test
    void workersLocks() {
        // Max 1 with Ann in the job fills it, so Hire is hidden; Ann travelling hides Fire; Pause
        // stays.
        rig.bakers.maxInhabitants = 1;
        CitizenDataView ann = rig.citizen(1, "Ann");
        ann.workBuilding = HutRig.POS;
        rig.bakers.assigned.add(1);
        rig.citizen(2, "Bob");
        rig.colony.travellingManager.travelling.add(1);
        new WindowHireWorker(rig.colony, HutRig.POS).open();
        List<String> texts = rig.render().texts();
        assertTrue(texts.contains("Pause"));
        assertFalse(texts.contains("Hire"));
        assertFalse(texts.contains("Fire"));

        // With assignment turned off, pressing the manage key leaves the home tab in place instead
        // of opening the workers page.
        rig.hut.allowsAssignment = false;
        rig.hut.window.open();
        rig.press("com.minecolonies.coremod.gui.workerhuts.manage");
        assertInstanceOf(HomeTab.class, rig.tab());
    }

    /** An upgrade is blocked until the colony has a builder's hut at the target level and the research for it. */
    @Test
    void upgradeConditions() {
        // Target level 3 with no builder's hut in the colony; the blocker is the second line of
        // the info, index 1.
        UpgradeInfo info = new UpgradeInfo(rig.hut, 3);
        assertTrue(info.hasBlockers());
        assertEquals("Needs a builder's hut at level 3", info.lines().get(1).text().getString());

        // A builder's hut at level 3 meets target 3 (3 is not below 3) but not target 4 (3 is
        // below 4).
        BuildingBuilder.View builder = rig.building(new BuildingBuilder.View(), "builder", new BlockPos(70, 64, 70), 3);
        builder.buildingType = ModBuildings.builder.get();
        assertFalse(new UpgradeInfo(rig.hut, 3).hasBlockers());
        assertTrue(new UpgradeInfo(rig.hut, 4).hasBlockers());
        // The builder's hut itself names no builder condition.
        assertFalse(new UpgradeInfo(builder, 4).hasBlockers());

        // The hut's building block is mapped to an effect, and a research in the civilian branch
        // carrying that effect goes into the global tree installed on the API proxy, so target 3
        // is blocked again even with the builder present.
        ResourceLocation effect = ResourceLocation.fromNamespaceAndPath("minecolonies", "effects/baker");
        ResourceLocation branch = ResourceLocation.fromNamespaceAndPath("minecolonies", "civilian");
        rig.colony.researchManager.effectIdsByBlock.put(rig.hut.buildingType.getBuildingBlock(), effect);
        GlobalResearch bakery = new GlobalResearch(ResourceLocation.fromNamespaceAndPath("minecolonies", "bakery"), branch, null, 1);
        bakery.effects.add(new GlobalResearchEffect(effect, 3));
        GlobalResearchTree tree = new GlobalResearchTree();
        tree.add(bakery);
        tree.branches.put(branch, new GlobalResearchBranch(new TranslatableContents("Civilian", null, new Object[0])));
        MinecoloniesAPIProxy.getInstance().globalResearchTree = tree;
        assertTrue(new UpgradeInfo(rig.hut, 3).hasBlockers());
        // Giving the colony that effect at strength 3.0 lifts the last blocker.
        rig.colony.researchManager.effects.strengths.put(effect, 3.0);
        assertFalse(new UpgradeInfo(rig.hut, 3).hasBlockers());
    }
}
