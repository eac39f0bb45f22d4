/*
 * Checks that each colony citizen window, once opened, is swapped for the replacement sheet on the
 * matching page, and that the sheet's frame draws the citizen's identity, equipment and vitals.
 * The remaining tests press the frame's tab strip and its compass. Tabs are 27 pixels apart and 20
 * above the frame. A press changes the page, asks the server for the inventory, or first closes an
 * open container. Each test starts from a fresh CitizenWorld, whose message log and connection
 * packet list are what the assertions read.
 */
package fr.dalnotor.client.citizen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.minecolonies.api.colony.interactionhandling.ChatPriority;
import com.minecolonies.api.colony.requestsystem.token.IToken;
import com.minecolonies.api.entity.citizen.VisibleCitizenStatus;
import com.minecolonies.api.inventory.container.ContainerCitizenInventory;
import com.minecolonies.core.client.gui.WindowInteraction;
import com.minecolonies.core.client.gui.citizen.FamilyWindowCitizen;
import com.minecolonies.core.client.gui.citizen.HappinessWindowCitizen;
import com.minecolonies.core.client.gui.citizen.JobWindowCitizen;
import com.minecolonies.core.client.gui.citizen.MainWindowCitizen;
import com.minecolonies.core.client.gui.citizen.RequestWindowCitizen;
import com.minecolonies.core.client.gui.containers.WindowCitizenInventory;
import com.minecolonies.core.colony.interactionhandling.ServerCitizenInteraction;
import com.minecolonies.core.colony.requestsystem.requests.AbstractRequest;
import com.minecolonies.core.network.messages.server.ClickGuiButtonTriggerMessage;
import com.minecolonies.core.network.messages.server.colony.OpenInventoryMessage;

import fr.dalnotor.client.locate.LocateBeams;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundContainerClosePacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 1-4: the citizen windows are replaced, the frame shows the citizen, its tabs and compass work. */
class CitizenScreensTest {
    private CitizenWorld w;

    @BeforeEach
    void world() {
        w = new CitizenWorld();
    }

    /**
     * Fails unless the open screen is the replacement sheet, then returns the page its frame is
     * on.
     */
    private CitizenPage page() {
        return assertInstanceOf(CitizenScreen.class, w.mc.screen).frame().page();
    }

    /**
     * Builds the colony mod's citizen inventory screen over Alice and the player inventory without
     * opening it; callers choose when to set it as the screen.
     */
    private WindowCitizenInventory backpack() {
        return new WindowCitizenInventory(new ContainerCitizenInventory(w.alice, w.mc.player.getInventory()),
                w.mc.player.getInventory(), Component.literal("Alice"));
    }

    @Test
    void eachCitizenWindowOpensAsItsVanillaPage() {
        new MainWindowCitizen(w.alice).open();
        assertEquals(CitizenPage.OVERVIEW, page());
        new JobWindowCitizen(w.alice).open();
        assertEquals(CitizenPage.SKILLS, page());
        new RequestWindowCitizen(w.alice).open();
        assertEquals(CitizenPage.REQUESTS, page());
        new HappinessWindowCitizen(w.alice).open();
        assertEquals(CitizenPage.HAPPINESS, page());
        new FamilyWindowCitizen(w.alice).open();
        assertEquals(CitizenPage.FAMILY, page());

        // The dialogue window: nothing to say gives the overview, a visible message the dialogue.
        new WindowInteraction(w.alice).open();
        assertEquals(CitizenPage.OVERVIEW, page());
        // One chitchat message is enough for the dialogue window to open as the interaction screen
        // instead of the overview.
        w.alice.interactions.add(new ServerCitizenInteraction(Component.literal("Hi"), ChatPriority.CHITCHAT));
        new WindowInteraction(w.alice).open();
        assertInstanceOf(InteractionScreen.class, w.mc.screen);

        // Setting the container screen directly still ends on a CitizenInventoryScreen, and the
        // test requires it to keep the very same menu object.
        final WindowCitizenInventory backpack = backpack();
        w.mc.setScreen(backpack);
        assertInstanceOf(CitizenInventoryScreen.class, w.mc.screen);
        assertEquals(backpack.getMenu(), ((CitizenInventoryScreen) w.mc.screen).getMenu());
    }

    @Test
    void theFrameShowsWhoTheCitizenIsAndHowSheFares() {
        // A living body under Alice's entity id supplies the held sword; the chestplate comes from
        // the citizen view's display armour instead.
        final LivingEntity body = new LivingEntity(w.mc.level);
        body.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_SWORD));
        w.mc.level.entities.put(w.alice.entityId, body);
        w.alice.displayArmor.put(EquipmentSlot.CHEST, new ItemStack(Items.IRON_CHESTPLATE));
        // The status text, one open request token and the female flag from CitizenWorld are
        // expected as "Sleeping", the badge "1" and the female gender sprite.
        w.alice.visibleStatus = new VisibleCitizenStatus("Sleeping");
        final IToken<?> token = new IToken<>() { };
        w.requests.add(new AbstractRequest<>(token, "planks"));
        w.hut.openRequestsByCitizen.put(w.alice.id, List.of(token));

        new MainWindowCitizen(w.alice).open();
        final List<GuiGraphics.Drawn> drawn = w.draw(0, 0);
        final List<String> texts = drawn.stream().filter(d -> d.text() != null).map(GuiGraphics.Drawn::text).toList();
        assertTrue(texts.containsAll(List.of("Alice", "Builder at Hut (level 2)", "Sleeping", "1")), texts.toString());
        assertTrue(drawn.stream().anyMatch(d -> "dalnotor:dynamic/citizen_gender_female".equals(String.valueOf(d.id()))));
        final List<ItemStack> items = drawn.stream().filter(d -> d.kind().equals("item")).map(GuiGraphics.Drawn::stack).toList();
        assertTrue(items.stream().anyMatch(s -> s.is(Items.IRON_CHESTPLATE)) && items.stream().anyMatch(s -> s.is(Items.IRON_SWORD)));
        // The expected counts are ten full hearts and five full food icons; the experience bar's
        // filled part is expected to be 65 pixels wide.
        assertEquals(10, count(drawn, "minecraft:hud/heart/full"));
        assertEquals(5, count(drawn, "minecraft:hud/food_full"));
        assertTrue(drawn.stream().anyMatch(d -> String.valueOf(d.id()).endsWith("experience_bar_current") && d.width() == 65));
    }

    /**
     * Counts draw calls whose sprite id equals the given id; calls without an id become the string
     * "null" and never match.
     */
    private static long count(List<GuiGraphics.Drawn> drawn, String id) {
        return drawn.stream().filter(d -> id.equals(String.valueOf(d.id()))).count();
    }

    @Test
    void aTabOpensItsPageThroughTheColonyWindowAndTellsTheServer() {
        new MainWindowCitizen(w.alice).open();
        final CitizenFrame frame = ((CitizenScreen) w.mc.screen).frame();
        // Tabs sit 20 pixels above the frame at 27-pixel steps, so index 3 is requests, 2 the
        // inventory and 4 happiness; the +10 lands inside a tab.
        final int tabY = frame.top() - 20;
        w.click(frame.left() + 3 * 27 + 10, tabY);
        assertEquals(CitizenPage.REQUESTS, page());
        final ClickGuiButtonTriggerMessage trigger = w.sent(ClickGuiButtonTriggerMessage.class).get(0);
        assertEquals("requestTab", trigger.buttonId);
        assertEquals("minecolonies:gui/citizen/main.xml", trigger.window.toString());

        // The inventory tab sends an OpenInventoryMessage naming the colony, Alice's name and her
        // entity id.
        w.click(frame.left() + 2 * 27 + 10, tabY);
        final OpenInventoryMessage open = w.sent(OpenInventoryMessage.class).get(0);
        assertEquals(List.of(w.colony, "Alice", w.alice.entityId), List.of(open.colony, open.name, open.entityId));

        // With a container open under id 5, a tab press must first send a close packet for that id
        // and reset the player's menu to the inventory menu before showing happiness.
        final WindowCitizenInventory backpack = backpack();
        backpack.getMenu().containerId = 5;
        w.mc.player.containerMenu = backpack.getMenu();
        w.mc.setScreen(backpack);
        w.click(frame.left() + 4 * 27 + 10, tabY);
        assertEquals(5, ((ServerboundContainerClosePacket) w.mc.player.connection.sent.get(0)).getContainerId());
        assertEquals(w.mc.player.inventoryMenu, w.mc.player.containerMenu);
        assertEquals(CitizenPage.HAPPINESS, page());
    }

    @Test
    void theCompassLocatesTheCitizenAndAsecondClickStops() {
        // Alice is placed at her work hut so the compass has a position to point at.
        w.alice.position = CitizenWorld.WORK;
        new MainWindowCitizen(w.alice).open();
        final CitizenFrame frame = ((CitizenScreen) w.mc.screen).frame();
        // The first compass click starts the locate beam and closes the screen; reopening and
        // clicking again stops the beam and leaves the sheet open.
        w.click(frame.locateX() + 5, frame.locateY() + 5);
        assertTrue(LocateBeams.isLocated(w.alice));
        assertNull(w.mc.screen);

        new MainWindowCitizen(w.alice).open();
        w.click(frame.locateX() + 5, frame.locateY() + 5);
        assertTrue(!LocateBeams.isLocated(w.alice) && w.mc.screen != null);
    }
}
