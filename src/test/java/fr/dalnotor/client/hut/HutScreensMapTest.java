/*
 * Checks which page or screen each colony-mod window turns into when opened against the rig.
 * Windows tied to a hut or the post box become tabs of one page, read through rig.tab(), while the
 * rename, build, field, banner and Domum crafting windows become standalone screens, read from
 * rig.mc.screen. Views and modules are attached to the rig's colony and hut through rig.building
 * and rig.module before their windows open. The second test checks that the stock map handed to
 * the resource list window reaches the Resources tab.
 */
package fr.dalnotor.client.hut;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.minecolonies.api.tileentities.AbstractTileEntityPlantationField;
import com.minecolonies.core.client.gui.WindowAssignCitizen;
import com.minecolonies.core.client.gui.WindowBannerRallyGuards;
import com.minecolonies.core.client.gui.WindowBuildBuilding;
import com.minecolonies.core.client.gui.WindowHireWorker;
import com.minecolonies.core.client.gui.WindowHutAllInventory;
import com.minecolonies.core.client.gui.WindowHutNameEntry;
import com.minecolonies.core.client.gui.WindowPlantationField;
import com.minecolonies.core.client.gui.WindowPostBoxMain;
import com.minecolonies.core.client.gui.WindowResourceList;
import com.minecolonies.core.client.gui.containers.WindowField;
import com.minecolonies.core.client.gui.modules.building.ConnectionModuleWindow;
import com.minecolonies.core.client.gui.modules.building.DOCraftingWindow;
import com.minecolonies.core.client.gui.modules.building.SettingsModuleWindow;
import com.minecolonies.core.client.gui.modules.building.WindowStatsModule;
import com.minecolonies.core.colony.buildings.moduleviews.BuildingResourcesModuleView;
import com.minecolonies.core.colony.buildings.moduleviews.BuildingStatisticsModuleView;
import com.minecolonies.core.colony.buildings.moduleviews.ColonyConnectionModuleView;
import com.minecolonies.core.colony.buildings.moduleviews.DOCraftingModuleView;
import com.minecolonies.core.colony.buildings.moduleviews.SettingsModuleView;
import com.minecolonies.core.colony.buildings.utils.BuildingBuilderResource;
import com.minecolonies.core.colony.buildings.views.LivingBuildingView;
import com.minecolonies.core.colony.buildings.workerbuildings.BuildingBuilder;
import com.minecolonies.core.colony.buildings.workerbuildings.PostBox;
import com.minecolonies.core.tileentities.TileEntityScarecrow;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class HutScreensMapTest {
    private final HutRig rig = new HutRig();

    /** Each colony window the host opens becomes its page; a tab reopens the host's window. */
    @Test
    void windowsOpenTheirPages() {
        // Opening the hut's own window first gives a page with a tab strip to click.
        rig.hut.window.open();
        assertInstanceOf(HomeTab.class, rig.tab());
        // The Workers tab (second along the top) opens the hiring window, replaced in turn.
        rig.mc.screen.mouseClicked(80 + 27 + 10, 43 - 28 + 10, 0);
        assertInstanceOf(WorkersTab.class, rig.tab());

        // Opening the hiring window directly lands on the same Workers tab as the click.
        new WindowHireWorker(rig.colony, HutRig.POS).open();
        assertInstanceOf(WorkersTab.class, rig.tab());
        // The assign window takes a home view, so a separate living building is made for it.
        LivingBuildingView home = rig.building(new LivingBuildingView(), "home", new BlockPos(90, 64, 90), 1);
        new WindowAssignCitizen(rig.colony, home).open();
        assertInstanceOf(ResidentsTab.class, rig.tab());
        new WindowHutAllInventory(rig.hut, rig.hut.window).open();
        assertInstanceOf(WarehouseTab.class, rig.tab());
        // Rename and build windows become whole screens rather than tabs of the hut page.
        new WindowHutNameEntry(rig.hut).open();
        assertInstanceOf(RenameScreen.class, rig.mc.screen);
        new WindowBuildBuilding(rig.colony, rig.hut).open();
        assertInstanceOf(BuildScreen.class, rig.mc.screen);

        // Each module window needs its module view attached to the hut through rig.module first.
        SettingsModuleView settings = rig.module(rig.hut, new SettingsModuleView());
        new SettingsModuleWindow(settings).open();
        assertInstanceOf(SettingsTab.class, rig.tab());
        BuildingStatisticsModuleView stats = rig.module(rig.hut, new BuildingStatisticsModuleView());
        new WindowStatsModule(stats).open();
        assertInstanceOf(StatsTab.class, rig.tab());
        ColonyConnectionModuleView connections = rig.module(rig.hut, new ColonyConnectionModuleView());
        // The boolean picks the target: false maps to the Connections tab, true to a separate
        // ConnectionsScreen.
        new ConnectionModuleWindow(connections, false).open();
        assertInstanceOf(ConnectionsTab.class, rig.tab());
        new ConnectionModuleWindow(connections, true).open();
        assertInstanceOf(ConnectionsScreen.class, rig.mc.screen);

        // The post box still maps to a tab, while the scarecrow, plantation field and banner
        // windows, which take a block entity or an item rather than a hut, become their own
        // screens.
        PostBox.View postBox = rig.building(new PostBox.View(), "postbox", new BlockPos(80, 64, 80), 1);
        new WindowPostBoxMain(postBox).open();
        assertInstanceOf(PostBoxTab.class, rig.tab());
        new WindowField(new TileEntityScarecrow(new BlockPos(1, 64, 1))).open();
        assertInstanceOf(FieldScreen.class, rig.mc.screen);
        new WindowPlantationField(new AbstractTileEntityPlantationField(new BlockPos(2, 64, 2))).open();
        assertInstanceOf(PlantationFieldScreen.class, rig.mc.screen);
        new WindowBannerRallyGuards(new ItemStack(Items.WHITE_BANNER)).open();
        assertInstanceOf(RallyBannerScreen.class, rig.mc.screen);
        new DOCraftingWindow(rig.module(rig.hut, new DOCraftingModuleView())).open();
        assertInstanceOf(DomumTeachScreen.class, rig.mc.screen);
    }

    /** The resource scroll's window opens the builder's Resources page with its warehouse stock. */
    @Test
    void scrollOpensResourcesWithWarehouse() {
        BuildingBuilder.View builder = rig.building(new BuildingBuilder.View(), "builder", new BlockPos(70, 64, 70), 1);
        BuildingResourcesModuleView resources = rig.module(builder, new BuildingResourcesModuleView());
        ItemStack planks = new ItemStack(Items.BARREL);
        resources.resources.put("barrel", new BuildingBuilderResource(planks, 10, 2));
        // The window's stock map is keyed by the item's description id and its component patch
        // hash joined by "-", so the 7 under this key is the count the Resources tab must show for
        // the barrel entry.
        String key = planks.getDescriptionId() + "-" + planks.getComponentsPatch().hashCode();

        new WindowResourceList(builder, Map.of(key, 7)).open();
        assertInstanceOf(ResourcesTab.class, rig.tab());
        assertTrue(rig.shows("7 in the warehouse"));
    }
}
