/*
 * Sets up a pinned builder with a work order and three resources, ticks HudWorld and reads the
 * drawn text to check the panel's contents and order. It then watches the MarkBuildingDirtyMessage
 * requests the HUD sends. The panel appears only from the tenth tick, and its resource lines are
 * capped by HudConfig.MAX_LINES with a count of the rest. Refresh requests wait both for the
 * MANAGE_HUTS right and for REFRESH_SECONDS of wall-clock time.
 */
package fr.dalnotor.client.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ldtteam.common.network.AbstractServerPlayMessage;
import com.minecolonies.api.colony.permissions.Action;
import com.minecolonies.core.colony.buildings.utils.BuildingBuilderResource;
import com.minecolonies.core.colony.workorders.WorkOrderView;
import com.minecolonies.core.network.messages.server.colony.building.MarkBuildingDirtyMessage;

import fr.dalnotor.client.PinnedBuilders;
import fr.dalnotor.config.HudConfig;

import java.nio.file.Path;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A pinned builder's panel: built every 10 ticks, drawn by the GUI layer, refreshed from the server. */
class ResourceHudTest {

    /**
     * Each stack gets its own new Item so the resources are distinct items, and a custom name so
     * its line in the panel reads as that name.
     */
    private static ItemStack named(String name, int count) {
        final ItemStack stack = new ItemStack(new Item(new Item.Properties()), count);
        stack.set(DataComponents.CUSTOM_NAME, Component.literal(name));
        return stack;
    }

    /**
     * Keeps only refresh requests out of the shared SENT list, so other messages sent during the
     * test don't change the counts.
     */
    private static List<AbstractServerPlayMessage> dirtyMessages() {
        return AbstractServerPlayMessage.SENT.stream().filter(m -> m instanceof MarkBuildingDirtyMessage).toList();
    }

    @Test
    void thePinnedBuilderGetsAPanelAndIsRefreshed(@TempDir Path gameDir) throws Exception {
        final HudWorld world = new HudWorld(gameDir);
        HudConfig.MAX_LINES.set(2);
        HudConfig.REFRESH_SECONDS.set(2);
        world.resources.workOrderId = 7;
        world.resources.progress = 40;
        world.colony.workOrders.put(7, new WorkOrderView(7, Component.literal("Upgrade Builder\nto level 2")));
        final ItemStack planks = named("Planks", 20);
        world.resources.resources.put("planks", new BuildingBuilderResource(planks, 20, 12));
        world.resources.resources.put("stone", new BuildingBuilderResource(named("Stone", 10), 10, 0));
        world.resources.resources.put("glass", new BuildingBuilderResource(named("Glass", 5), 5, 5));
        // Four planks of the same Item carried by the player appear as the (+4) on the planks
        // line.
        world.mc.player.getInventory().setItem(3, new ItemStack(planks.getItem(), 4));
        // This is the set of actions allowed for the player's own rank, so clearing it and later
        // adding MANAGE_HUTS changes what this player may do.
        final var allowed = world.colony.permissions.allowed.get(world.colony.permissions.getRank(world.mc.player));
        allowed.clear(); // no right to manage huts yet
        // Pins the builder directly through PinnedBuilders, without the J key or a scroll.
        PinnedBuilders.toggle(world.ref, null);

        for (int i = 0; i < 9; i++) {
            world.tick();
        }
        assertTrue(world.drawHud().drawn.isEmpty(), "no snapshot before the 10th tick");
        world.tick();
        // Lines go by status: the glass the hut has, the planks the player can bring; the stone is over maxLines.
        assertEquals(List.of("Bob", "Upgrade Builder to level 2", "Supplied: 48%", "Construction: 40%",
                "Glass", "5 / 5", "Planks", "12 (+4) / 20", "+1 more"), world.drawHud().texts());
        assertEquals(List.of(), dirtyMessages(), "the player may not manage huts");

        allowed.addAll(EnumSet.of(Action.MANAGE_HUTS));
        for (int i = 0; i < 10; i++) {
            world.tick();
        }
        assertEquals(List.of(), dirtyMessages(), "asked less than refreshSeconds ago");
        // Sleeps past the two-second REFRESH_SECONDS because ten more ticks alone sent nothing;
        // the next ten ticks then reach a snapshot that asks.
        Thread.sleep(2100);
        for (int i = 0; i < 10; i++) {
            world.tick();
        }
        assertEquals(1, dirtyMessages().size());
        // The single request names the pinned builder's building.
        assertEquals(world.builder, ((MarkBuildingDirtyMessage) dirtyMessages().get(0)).building);
    }
}
