/*
 * Opens the colony mod's farm field, plantation field and rally banner windows against HutRig and
 * checks the screens that take their place. The farm field's plus and minus send
 * FarmFieldPlotResizeMessage and change the scarecrow's fieldSize at once. They refuse to shrink a
 * side below one or to let the four sides total more than twenty. Its seed picker offers only
 * items tagged as seeds. The plantation screen names the worker and its repair opens a decoration
 * build window. The rally screen unlinks towers and rallies guards.
 */
package fr.dalnotor.client.hut;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ldtteam.blockui.BOScreen;
import com.ldtteam.common.network.AbstractServerPlayMessage;
import com.minecolonies.api.colony.buildingextensions.plantation.PlantationModule;
import com.minecolonies.api.colony.buildingextensions.registry.BuildingExtensionRegistries;
import com.minecolonies.api.colony.workorders.WorkOrderType;
import com.minecolonies.api.items.component.RallyData;
import com.minecolonies.api.tileentities.AbstractTileEntityPlantationField;
import com.minecolonies.core.client.gui.WindowBannerRallyGuards;
import com.minecolonies.core.client.gui.WindowBuildDecoration;
import com.minecolonies.core.client.gui.WindowPlantationField;
import com.minecolonies.core.client.gui.containers.WindowField;
import com.minecolonies.core.colony.ColonyManager;
import com.minecolonies.core.colony.buildingextensions.FarmField;
import com.minecolonies.core.colony.buildingextensions.PlantationField;
import com.minecolonies.core.colony.buildings.AbstractBuildingGuards;
import com.minecolonies.core.network.messages.server.PlantationFieldBuildRequestMessage;
import com.minecolonies.core.network.messages.server.RemoveFromRallyingListMessage;
import com.minecolonies.core.network.messages.server.ToggleBannerRallyGuardsMessage;
import com.minecolonies.core.network.messages.server.colony.building.fields.FarmFieldPlotResizeMessage;
import com.minecolonies.core.network.messages.server.colony.building.fields.FarmFieldUpdateSeedMessage;
import com.minecolonies.core.tileentities.TileEntityScarecrow;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.Tags;

import org.junit.jupiter.api.Test;

/** The farm field, plantation field and rally banner screens; the plot's size limits. */
class FieldScreensTest {
    /**
     * The block every window in this file opens for, 10 blocks east of the rig's hut and player.
     */
    private static final BlockPos AT = new BlockPos(110, 64, 100);
    private final HutRig rig = new HutRig();

    /**
     * Copies four side lengths into fieldSize in Direction.get2DDataValue order, then opens the
     * window, so the screen starts from those sizes. Fewer than four values make arraycopy throw.
     */
    private TileEntityScarecrow scarecrow(int... sizes) {
        TileEntityScarecrow scarecrow = new TileEntityScarecrow(AT);
        scarecrow.currentColony = rig.colony;
        scarecrow.blockState = Blocks.AIR.defaultBlockState();
        System.arraycopy(sizes, 0, scarecrow.fieldSize, 0, 4);
        new WindowField(scarecrow).open();
        return scarecrow;
    }

    @Test
    void farmFieldIsResizedAndSeeded() {
        FarmField field = new FarmField(AT);
        rig.colony.buildingManager.buildingExtensions.add(field);
        // Tagging wheat seeds as seeds and listing bread beside them gives the picker one item to
        // keep and one to drop.
        Items.WHEAT_SEEDS.tags.add(Tags.Items.SEEDS);
        ColonyManager.INSTANCE.compatibilityManager.allItems.addAll(List.of(new ItemStack(Items.WHEAT_SEEDS), new ItemStack(Items.BREAD)));
        TileEntityScarecrow scarecrow = scarecrow(1, 1, 1, 1);

        // The press grows the north side from 1 to 2, and the message carries the new size rather
        // than the step.
        rig.press("+");
        FarmFieldPlotResizeMessage resize = rig.sent(FarmFieldPlotResizeMessage.class);
        assertEquals(List.of(2, Direction.NORTH, AT), List.of(resize.size, resize.direction, resize.position));
        // The scarecrow's own array is already updated, without a reply from the server.
        assertEquals(2, scarecrow.fieldSize[Direction.NORTH.get2DDataValue()]);

        rig.press("Choose seed");
        assertFalse(ModuleTabsTest.drawsItem(rig, Items.BREAD), "only seeds are offered");
        ModuleTabsTest.clickItem(rig, Items.WHEAT_SEEDS);
        FarmFieldUpdateSeedMessage seed = rig.sent(FarmFieldUpdateSeedMessage.class);
        assertEquals(List.of(Items.WHEAT_SEEDS, AT), List.of(seed.seed.getItem(), seed.position));
        assertEquals(Items.WHEAT_SEEDS, field.seed.getItem());
    }

    @Test
    void eachSideKeepsOneBlockAndAllSidesTwentyAtMost() {
        TileEntityScarecrow scarecrow = scarecrow(1, 1, 1, 1);
        // At size 1 the minus button changes nothing and turns inactive.
        rig.press("-");
        assertFalse(rig.widget("-").active);
        assertEquals(1, scarecrow.fieldSize[Direction.NORTH.get2DDataValue()]);

        // The 17 sits at index 2, north's get2DDataValue, the side these buttons act on. The sides
        // total 1 + 1 + 17 + 1 = 20, the most a plot may hold, so plus is inactive and a click
        // sends nothing.
        scarecrow(1, 1, 17, 1);
        assertFalse(rig.widget("+").active);
        rig.press("+");
        assertTrue(AbstractServerPlayMessage.SENT.isEmpty(), "a full plot refuses to grow");
        // Minus takes north from 17 to 16, leaving a total of 19, and plus becomes active again.
        rig.press("-");
        assertEquals(16, rig.sent(FarmFieldPlotResizeMessage.class).size);
        assertTrue(rig.widget("+").active);
    }

    @Test
    void plantationShowsWhoTendsAndOrdersRepair() {
        // The same field type, whose module producer makes a sugar cane PlantationModule, is given
        // to both the plot and the tile's plantationFieldTypes.
        BuildingExtensionRegistries.BuildingExtensionEntry type = new BuildingExtensionRegistries.BuildingExtensionEntry();
        type.extensionModuleProducers.add(extension -> new PlantationModule(Items.SUGAR_CANE));
        PlantationField plot = new PlantationField(type, AT);
        // The plot belongs to the rig's hut, whose assigned citizen 5 supplies the name in the
        // worked-by line.
        plot.buildingId = rig.hut.id;
        rig.colony.buildingManager.buildingExtensions.add(plot);
        rig.hut.allAssignedCitizens.add(5);
        rig.citizen(5, "Pat");
        AbstractTileEntityPlantationField tile = new AbstractTileEntityPlantationField(AT);
        tile.currentColony = rig.colony;
        tile.blockState = Blocks.AIR.defaultBlockState();
        tile.plantationFieldTypes.add(type);
        tile.packName = "pack";
        tile.blueprintPath = "fields/cane";
        new WindowPlantationField(tile).open();
        assertInstanceOf(PlantationFieldScreen.class, rig.mc.screen);
        assertTrue(rig.shows("Worked by Pat"));

        // Repair opens the colony mod's decoration window. Its buildRequestMessage function, given
        // a builder id, yields the request checked below; the hut's id is passed as the builder.
        rig.press("com.minecolonies.coremod.gui.workerhuts.plantationfields.repair");
        WindowBuildDecoration order = (WindowBuildDecoration) ((BOScreen) rig.mc.screen).getWindow();
        PlantationFieldBuildRequestMessage repair = (PlantationFieldBuildRequestMessage) order.buildRequestMessage.apply(rig.hut.id);
        // The request carries the REPAIR type, the tile's position, its blueprint path and the
        // chosen builder.
        assertEquals(List.of(WorkOrderType.REPAIR, AT, "fields/cane", rig.hut.id),
                List.of(repair.workOrderType, repair.pos, repair.path, repair.builder));
    }

    @Test
    void rallyBannerListsUnlinksAndRallies() {
        BlockPos towerAt = new BlockPos(90, 64, 90);
        // A level-1 guard tower with one guard, id 7. The colony view is added to ColonyManager's
        // list before the banner window opens.
        AbstractBuildingGuards.View tower = rig.building(new AbstractBuildingGuards.View(), "guardtower", towerAt, 1);
        tower.guards.add(7);
        ColonyManager.INSTANCE.colonyViews.add(rig.colony);
        ItemStack banner = new ItemStack(Items.WHITE_BANNER);
        // The banner's rally data links just this one tower.
        new RallyData(List.of(towerAt), false).writeToItemStack(banner);
        new WindowBannerRallyGuards(banner).open();
        assertTrue(rig.shows("Linked guard towers: 1"));
        assertTrue(rig.shows("1 guards"));

        // Clicking the cross unlinks the tower: the message names its position, the banner's own
        // tower list empties, and the count drops to 0.
        rig.clickText("✖");
        assertEquals(towerAt, rig.sent(RemoveFromRallyingListMessage.class).position);
        assertEquals(List.of(), RallyData.readFromItemStack(banner).towers());
        assertTrue(rig.shows("Linked guard towers: 0"));

        // Rally sends the same banner stack and closes the screen.
        rig.press("com.minecolonies.coremod.item.bannerrallyguards.gui.rally");
        assertEquals(banner, rig.sent(ToggleBannerRallyGuardsMessage.class).banner);
        assertNull(rig.mc.screen);
    }
}
