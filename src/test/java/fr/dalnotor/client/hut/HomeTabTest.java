/*
 * Opens hut windows through HutRig and checks what HutScreens puts in their place. The first test
 * presses each Home tab button in turn and reads back the message of the expected type. It then
 * follows the worker row and the buttons that open other screens, and the cancel button shown
 * during construction. The second clicks the card under the worker list for three kinds of module
 * and checks which tab opens. The third checks a barracks's raid card and its two-step spy hire.
 */
package fr.dalnotor.client.hut;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ldtteam.blockui.BOScreen;
import com.minecolonies.api.colony.buildings.modules.AbstractBuildingModuleView;
import com.minecolonies.core.client.gui.citizen.MainWindowCitizen;
import com.minecolonies.core.client.gui.modules.building.FarmFieldsModuleWindow;
import com.minecolonies.core.client.gui.modules.building.WindowBuilderResModule;
import com.minecolonies.core.client.gui.modules.building.WindowHutMinerModule;
import com.minecolonies.core.colony.CitizenDataView;
import com.minecolonies.core.colony.buildings.moduleviews.BuildingResourcesModuleView;
import com.minecolonies.core.colony.buildings.moduleviews.FieldsModuleView;
import com.minecolonies.core.colony.buildings.moduleviews.MinerLevelManagementModuleView;
import com.minecolonies.core.colony.buildings.moduleviews.WorkerBuildingModuleView;
import com.minecolonies.core.colony.buildings.views.AbstractBuildingView;
import com.minecolonies.core.colony.buildings.workerbuildings.BuildingBarracks;
import com.minecolonies.core.network.messages.server.colony.HireSpiesMessage;
import com.minecolonies.core.network.messages.server.colony.OpenInventoryMessage;
import com.minecolonies.core.network.messages.server.colony.building.BuildRequestMessage;
import com.minecolonies.core.network.messages.server.colony.building.ChangeDeliveryPriorityMessage;
import com.minecolonies.core.network.messages.server.colony.building.ForcePickupMessage;
import com.minecolonies.core.network.messages.server.colony.building.worker.RecallCitizenMessage;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class HomeTabTest {
    private final HutRig rig = new HutRig();

    /** The Home page's buttons, its worker rows and its builder's card. */
    @Test
    void homeButtons() {
        // Citizen 1 works at the rig's hut and fills one of its two baker places, so a worker row
        // is drawn with that name.
        CitizenDataView ann = rig.citizen(1, "Ann");
        ann.workBuilding = HutRig.POS;
        rig.bakers.assigned.add(1);
        // A resources module gives the Home tab its construction site card.
        rig.module(rig.hut, new BuildingResourcesModuleView());
        rig.hut.window.open();
        assertTrue(rig.shows("Construction site"));

        // Each press is checked right after it, because sent returns the latest message of a type
        // and a later press of the same kind would hide this one.
        rig.press("com.minecolonies.coremod.gui.workerhuts.recall");
        assertSame(rig.hut, rig.sent(RecallCitizenMessage.class).building);
        rig.press("Inventory");
        rig.sent(OpenInventoryMessage.class);
        // Plus and minus step the delivery priority; the up flag records which way.
        rig.press("+");
        assertTrue(rig.sent(ChangeDeliveryPriorityMessage.class).up);
        rig.press("-");
        assertFalse(rig.sent(ChangeDeliveryPriorityMessage.class).up);
        rig.press("com.minecolonies.coremod.gui.workerhuts.forcepickup");
        assertSame(rig.hut, rig.sent(ForcePickupMessage.class).building);

        // Clicking the worker's name opens the colony mod's citizen window inside a BOScreen. The
        // hut window is reopened before each following button.
        rig.clickText("Ann");
        assertInstanceOf(MainWindowCitizen.class, ((BOScreen) rig.mc.screen).getWindow());
        rig.hut.window.open();
        rig.press("Rename");
        assertInstanceOf(RenameScreen.class, rig.mc.screen);
        rig.hut.window.open();
        rig.press("Info");
        assertInstanceOf(InfoScreen.class, rig.mc.screen);
        rig.hut.window.open();
        rig.press("com.minecolonies.coremod.gui.workerhuts.buildrepair");
        assertInstanceOf(BuildScreen.class, rig.mc.screen);

        // While the hut is being built, the button cancels the upgrade, sent as a BUILD request
        // whose builder is BlockPos.ZERO.
        rig.hut.isBuilding = true;
        rig.hut.window.open();
        rig.press("com.minecolonies.coremod.gui.workerhuts.cancelupgrade");
        BuildRequestMessage cancel = rig.sent(BuildRequestMessage.class);
        assertEquals(BuildRequestMessage.Mode.BUILD, cancel.mode);
        assertEquals(BlockPos.ZERO, cancel.builder);
    }

    /** The card under the worker list opens its page: the builder's site, the mine, the fields. */
    @Test
    void cardsOpenTheirPages() {
        BuildingResourcesModuleView site = rig.module(rig.hut, new BuildingResourcesModuleView());
        site.window = new WindowBuilderResModule(site);
        rig.hut.window.open();
        // A click at (100, 140) lands on the card for this layout; with a builder resources module
        // it opens ResourcesTab.
        rig.mc.screen.mouseClicked(100, 140, 0);
        assertInstanceOf(ResourcesTab.class, rig.tab());

        // Each pass makes a new miner hut at a z taken from the current building count, so
        // positions never clash. The hut gets one worker place and the card's module window, and
        // the same click is then checked to open the matching tab.
        for (AbstractBuildingModuleView card : List.of(new MinerLevelManagementModuleView(), new FieldsModuleView())) {
            AbstractBuildingView hut = rig.building(new AbstractBuildingView(), "miner", new BlockPos(0, 64, rig.colony.buildingManager.buildings.size()), 1);
            WorkerBuildingModuleView miners = rig.module(hut, new WorkerBuildingModuleView());
            miners.jobEntry = rig.bakers.jobEntry;
            miners.maxInhabitants = 1;
            rig.module(hut, card).window = card instanceof FieldsModuleView ? new FarmFieldsModuleWindow(card) : new WindowHutMinerModule(card);
            hut.window.open();
            rig.mc.screen.mouseClicked(100, 140, 0);
            assertEquals(card instanceof FieldsModuleView ? FieldsTab.class : MinerLevelsTab.class, rig.tab().getClass());
        }
    }

    /** An unstaffed barracks shows its defence card; spies are hired during a raid on a second click. */
    @Test
    void barracksHiresSpies() {
        // A level-3 barracks with no worker module, a colony under raid, and five gold ingots
        // carried, exactly the price on the button.
        BuildingBarracks.View barracks = rig.building(new BuildingBarracks.View(), "barracks", new BlockPos(50, 64, 50), 3);
        rig.colony.raiding = true;
        rig.carry(Items.GOLD_INGOT, 5);
        barracks.window.open();
        assertTrue(rig.shows("Raid under way!"));
        // The first press only turns the button into a confirm; the second sends HireSpiesMessage
        // for the colony.
        rig.press("Hire spies (5 gold)");
        rig.press("Confirm: 5 gold");
        assertSame(rig.colony, rig.sent(HireSpiesMessage.class).colony);
    }
}
