/*
 * Opens a connection window for one allied colony and checks that ConnectionsScreen takes its
 * place. With too few gold nuggets, Travel sends nothing even when clicked twice. With enough
 * nuggets, Travel then Confirm sends TeleportToColonyMessage with the colony id and cost, and
 * closes the screen.
 */
package fr.dalnotor.client.hut;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ldtteam.common.network.AbstractServerPlayMessage;
import com.minecolonies.api.colony.connections.ColonyConnection;
import com.minecolonies.api.colony.connections.DiplomacyStatus;
import com.minecolonies.core.client.gui.modules.building.ConnectionModuleWindow;
import com.minecolonies.core.colony.buildings.moduleviews.ColonyConnectionModuleView;
import com.minecolonies.core.network.messages.server.colony.TeleportToColonyMessage;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class ConnectionsScreenTest {
    /** An outsider's travel costs a nugget per 125 blocks, needs a second click, and is refused when short. */
    @Test
    void externalTravel() {
        HutRig rig = new HutRig();
        // The colony lies 300 blocks east of the player at x 100. At a nugget per 125 blocks that
        // is 2.4, and the message carries a cost of 2, so the one nugget carried below is short.
        ColonyConnection east = new ColonyConnection(7, "Eastwatch", new BlockPos(400, 64, 100), DiplomacyStatus.ALLIES);
        rig.connect(east);
        ColonyConnectionModuleView module = rig.module(rig.hut, new ColonyConnectionModuleView());
        rig.carry(Items.GOLD_NUGGET, 1);
        new ConnectionModuleWindow(module, true).open();
        assertInstanceOf(ConnectionsScreen.class, rig.mc.screen);

        rig.clickText("Travel");
        rig.clickText("Travel");
        assertTrue(AbstractServerPlayMessage.SENT.isEmpty());
        // carry replaces slot 0, so the player now holds two nuggets, exactly the cost.
        rig.carry(Items.GOLD_NUGGET, 2);
        rig.clickText("Travel");
        rig.clickText("Confirm");
        TeleportToColonyMessage travel = rig.sent(TeleportToColonyMessage.class);
        assertEquals(7, travel.colonyId);
        assertEquals(2, travel.cost);
        assertNull(rig.mc.screen);
    }
}
