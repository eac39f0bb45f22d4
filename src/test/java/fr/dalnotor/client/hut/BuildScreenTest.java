/*
 * Opens the colony mod's WindowBuildBuilding for the rig's baker hut, checks that BuildScreen
 * takes its place, then walks its actions. The screen compares the current and next level
 * blueprints to show gains and a material list, and lets a specific builder be chosen. It sends
 * BuildingSetStyleMessage then BuildRequestMessage for an upgrade, and a request for repair and
 * for deconstruct, the last only after a confirm. A level-0 hut offers pick up instead, which
 * sends BuildPickUpMessage and closes the screen.
 */
package fr.dalnotor.client.hut;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ldtteam.common.network.AbstractServerPlayMessage;
import com.ldtteam.structurize.blueprints.v1.Blueprint;
import com.ldtteam.structurize.storage.StructurePacks;
import com.ldtteam.structurize.util.BlockInfo;
import com.minecolonies.api.colony.buildings.ModBuildings;
import com.minecolonies.core.client.gui.WindowBuildBuilding;
import com.minecolonies.core.colony.buildings.workerbuildings.BuildingBuilder;
import com.minecolonies.core.network.messages.server.colony.building.BuildPickUpMessage;
import com.minecolonies.core.network.messages.server.colony.building.BuildRequestMessage;
import com.minecolonies.core.network.messages.server.colony.building.BuildingSetStyleMessage;

import java.util.List;

import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;

import org.junit.jupiter.api.Test;

class BuildScreenTest {
    private final HutRig rig = new HutRig();

    /**
     * Lays blocks in a row along x. The first ones are brick blocks carrying the BRICKS item and
     * the rest are bed heads, so a level's block and bed counts can be set directly.
     */
    private static Blueprint blueprint(int bricks, int beds) {
        Block brick = new Block();
        brick.item = Items.BRICKS;
        Blueprint blueprint = new Blueprint();
        for (int i = 0; i < bricks + beds; i++) {
            BlockState state = i < bricks ? new BlockState(brick) : new BlockState(new BedBlock()).setValue(BedBlock.PART, BedPart.HEAD);
            blueprint.blockInfos.add(new BlockInfo(new BlockPos(i, 0, 0), state));
        }
        return blueprint;
    }

    /** The next level's materials and gains, a chosen builder, upgrade, repair, deconstruct, pick up. */
    @Test
    void buildScreen() {
        rig.hut.structurePack = "Medieval";
        rig.hut.structurePath = "baker2.blueprint";
        // The hut sits at level 2 with baker2, so the next level reads baker3. Its 4 bricks and 1
        // bed against 3 bricks give Beds +1 (0 to 1) and Blocks +2 (3 to 5), with the bed counted
        // as a block. Materials (1) lists only the bricks, four of them.
        StructurePacks.BLUEPRINTS.put("Medieval:baker2.blueprint", blueprint(3, 0));
        StructurePacks.BLUEPRINTS.put("Medieval:baker3.blueprint", blueprint(4, 1));
        BuildingBuilder.View builder = rig.building(new BuildingBuilder.View(), "builder", new BlockPos(110, 64, 100), 3);
        builder.buildingType = ModBuildings.builder.get();
        builder.workerName = "Bob";
        new WindowBuildBuilding(rig.colony, rig.hut).open();
        BuildScreen screen = assertInstanceOf(BuildScreen.class, rig.mc.screen);

        assertTrue(rig.shows("Beds +1 (0 to 1)"));
        assertTrue(rig.shows("Blocks +2 (3 to 5)"));
        rig.press("Materials (1)");
        assertTrue(rig.render().texts().contains("4"));
        rig.press("Any builder");
        // A builder row reads name, level and distance; the builder hut at x 110 is 10 blocks from
        // the player standing at x 100.
        rig.clickText("Bob (level 3, 10 blocks)");
        rig.press("com.minecolonies.coremod.gui.workerhuts.upgrade");
        // SENT keeps every message since the rig was made, in order, so indexes 0 and 1 are the
        // style and the upgrade request.
        List<?> sent = AbstractServerPlayMessage.SENT;
        assertEquals("Medieval", ((BuildingSetStyleMessage) sent.get(0)).style);
        BuildRequestMessage upgrade = (BuildRequestMessage) sent.get(1);
        assertEquals(BuildRequestMessage.Mode.BUILD, upgrade.mode);
        assertEquals(builder.id, upgrade.builder);
        // After the upgrade request the hut screen returns to its home tab.
        assertInstanceOf(HomeTab.class, rig.tab());

        new WindowBuildBuilding(rig.colony, rig.hut).open();
        rig.press("com.minecolonies.coremod.gui.workerhuts.repair");
        assertEquals(BuildRequestMessage.Mode.REPAIR, rig.sent(BuildRequestMessage.class).mode);
        new WindowBuildBuilding(rig.colony, rig.hut).open();
        rig.press("com.minecolonies.coremod.gui.workerhuts.deconstruct");
        // The first deconstruct press sends nothing: the count is still the style message, the
        // upgrade and the repair.
        assertEquals(2 + 1, sent.size());
        rig.press(I18n.get("dalnotor.hut.wo.confirm"));
        assertEquals(BuildRequestMessage.Mode.REMOVE, rig.sent(BuildRequestMessage.class).mode);

        // These settings put the hut at level 0 with a level-1 blueprint in place before the
        // screen opens, the setup under which Pick up is pressed.
        rig.hut.buildingLevel = 0;
        rig.hut.structurePath = "baker0.blueprint";
        StructurePacks.BLUEPRINTS.put("Medieval:baker1.blueprint", blueprint(2, 0));
        new WindowBuildBuilding(rig.colony, rig.hut).open();
        rig.press("Pick up");
        rig.sent(BuildPickUpMessage.class);
        assertNull(rig.mc.screen);
    }
}
