package fr.dalnotor.client.citizen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.minecolonies.api.inventory.container.ContainerCitizenInventory;
import com.minecolonies.core.client.gui.containers.WindowCitizenInventory;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** Items move between the citizen's slots and the player's on the inventory page. */
class CitizenInventoryScreenTest {

    @Test
    void itemsMoveBetweenTheCitizenAndThePlayer() {
        final CitizenWorld w = new CitizenWorld();
        w.alice.inventory.setStackInSlot(0, new ItemStack(Items.OAK_PLANKS, 5));
        w.mc.setScreen(new WindowCitizenInventory(new ContainerCitizenInventory(w.alice, w.mc.player.getInventory()),
                w.mc.player.getInventory(), Component.literal("Alice")));
        final CitizenInventoryScreen screen = (CitizenInventoryScreen) w.mc.screen;
        final int left = screen.getGuiLeft();
        final int top = screen.getGuiTop();

        // Pick up from the citizen's first slot, put down in the player's first main slot.
        w.click(left + 8 + 4, top + 8 + 4);
        w.click(left + 8 + 4, top + 36 + 3 * 18 + 4);
        assertTrue(w.alice.inventory.getStackInSlot(0).isEmpty());
        assertEquals(5, w.mc.player.getInventory().getItem(9).getCount());

        // Shift-click sends it back to the citizen.
        InputConstants.HELD.add(InputConstants.KEY_LSHIFT);
        w.click(left + 8 + 4, top + 36 + 3 * 18 + 4);
        InputConstants.HELD.clear();
        assertTrue(w.alice.inventory.getStackInSlot(0).is(Items.OAK_PLANKS));
        assertTrue(w.mc.player.getInventory().getItem(9).isEmpty());
    }
}
