/*
 * Checks the builder's resource page. A "+" pressed on the stock resource scroll must not send a
 * transfer, while the same press on the hut's resources tab sends one for the missing amount. It
 * also checks that the pin button switches its label.
 */
package fr.dalnotor.client.hut;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ldtteam.common.network.AbstractServerPlayMessage;
import com.minecolonies.core.client.gui.WindowResourceList;
import com.minecolonies.core.client.gui.modules.building.WindowBuilderResModule;
import com.minecolonies.core.colony.buildings.moduleviews.BuildingResourcesModuleView;
import com.minecolonies.core.colony.buildings.utils.BuildingBuilderResource;
import com.minecolonies.core.colony.buildings.workerbuildings.BuildingBuilder;
import com.minecolonies.core.network.messages.server.colony.building.TransferItemsRequestMessage;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class ResourcesTabTest {
    private final HutRig rig = new HutRig();

    /** The builder's needs; items are handed over at the hut only, never from the scroll; the site is pinned. */
    @Test
    void resourcesPage() {
        BuildingBuilder.View builder = rig.building(new BuildingBuilder.View(), "builder", new BlockPos(103, 64, 100), 1);
        BuildingResourcesModuleView resources = rig.module(builder, new BuildingResourcesModuleView());
        // Needs 10 bricks with 2 already delivered, which the tab shows as "2 / 10".
        resources.resources.put("bricks", new BuildingBuilderResource(new ItemStack(Items.BRICKS), 10, 2));
        // The player carries 5 bricks, so a hand-over is possible at all.
        rig.carry(Items.BRICKS, 5);

        new WindowResourceList(builder, null).open();
        // On the scroll the "+" leads to no TransferItemsRequestMessage at all.
        rig.clickText("+");
        assertTrue(AbstractServerPlayMessage.SENT.stream().noneMatch(TransferItemsRequestMessage.class::isInstance));

        new WindowBuilderResModule(resources).open();
        // Opening the stock module window lands on the client's ResourcesTab instead.
        assertInstanceOf(ResourcesTab.class, rig.tab());
        assertTrue(rig.shows("2 / 10"));
        rig.clickText("+");
        TransferItemsRequestMessage give = rig.sent(TransferItemsRequestMessage.class);
        assertSame(builder, give.building);
        // The quantity is the missing amount, 10 − 2 = 8, even though the player carries only 5.
        assertEquals(8, give.quantity);

        rig.press("Pin to HUD");
        // Once pinned, the button offers "Unpin".
        assertTrue(rig.shows("Unpin"));
    }
}
