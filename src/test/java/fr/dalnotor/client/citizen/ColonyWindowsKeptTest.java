/*
 * Runs with the vanilla citizen screen turned off through a client config file written before any
 * test. The colony mod's windows therefore stay in place, and only the helpers around them are
 * checked. The first test clicks each of the six side tabs added to the citizen inventory screen
 * and expects the window class of the matching page. The second checks that a delivery priority
 * label is resized on the next client tick. It also checks that opening a citizen window records
 * that citizen as the last one shown.
 */
package fr.dalnotor.client.citizen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.ldtteam.blockui.BOScreen;
import com.ldtteam.blockui.controls.Button;
import com.ldtteam.blockui.controls.Text;
import com.ldtteam.blockui.views.BOWindow;
import com.ldtteam.blockui.views.Box;
import com.minecolonies.api.inventory.container.ContainerCitizenInventory;
import com.minecolonies.core.client.gui.citizen.FamilyWindowCitizen;
import com.minecolonies.core.client.gui.citizen.HappinessWindowCitizen;
import com.minecolonies.core.client.gui.citizen.JobWindowCitizen;
import com.minecolonies.core.client.gui.citizen.MainWindowCitizen;
import com.minecolonies.core.client.gui.citizen.RequestWindowCitizen;
import com.minecolonies.core.client.gui.containers.WindowCitizenInventory;

import fr.dalnotor.config.HudConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 12 and 13, with screens.vanillaCitizenScreen off: the colony mod's own windows, helped. */
class ColonyWindowsKeptTest {
    @TempDir
    static Path game;

    @BeforeAll
    static void vanillaCitizenScreenOff() throws Exception {
        System.setProperty("gameDir", game.toString());
        // Writes vanillaCitizenScreen = false, registers HudConfig.SPEC and loads the client
        // configs from the same directory, so the value is in effect before any test opens a
        // window.
        Files.writeString(FMLPaths.CONFIGDIR.get().resolve("dalnotor-client.toml"), "[screens]\nvanillaCitizenScreen = false\n");
        new ModContainer("dalnotor", BusBuilder.builder().build()).registerConfig(ModConfig.Type.CLIENT, HudConfig.SPEC);
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.CLIENT, FMLPaths.CONFIGDIR.get());
    }

    @Test
    void theBackpackGetsSideTabsThatOpenEachPage() {
        final CitizenWorld w = new CitizenWorld();
        new MainWindowCitizen(w.alice).open();
        assertInstanceOf(MainWindowCitizen.class, assertInstanceOf(BOScreen.class, w.mc.screen).getWindow());

        // Expected tab order from top to bottom: overview, requests, inventory, happiness, family,
        // skills.
        final List<Class<?>> pages = List.of(MainWindowCitizen.class, RequestWindowCitizen.class, WindowCitizenInventory.class,
                HappinessWindowCitizen.class, FamilyWindowCitizen.class, JobWindowCitizen.class);
        for (int i = 0; i < pages.size(); i++) {
            final WindowCitizenInventory backpack = new WindowCitizenInventory(
                    new ContainerCitizenInventory(w.alice, w.mc.player.getInventory()), w.mc.player.getInventory(), Component.literal("Alice"));
            w.mc.setScreen(backpack);
            // Six buttons, one per page, are expected each time an inventory screen is set.
            assertEquals(pages.size(), backpack.children().stream().filter(AbstractButton.class::isInstance).count());
            // Tabs hang 20 pixels left of the panel, 26 pixels apart starting 6 below its top; +10
            // lands inside tab i.
            w.click(backpack.getGuiLeft() - 20, backpack.getGuiTop() + 6 + i * 26 + 10);
            // Colony windows are shown inside a BOScreen while the inventory is a screen itself,
            // so both are unwrapped to one object before the class check.
            final Object shown = w.mc.screen instanceof BOScreen bo ? bo.getWindow() : w.mc.screen;
            assertInstanceOf(pages.get(i), shown);
        }
    }

    @Test
    void theDeliveryPriorityLabelIsWidenedAndTheCitizenShownRemembered() {
        final CitizenWorld w = new CitizenWorld();
        // A window with one row holding the prioValue label at (20,5), sized 30x10, and the
        // deliveryPrioDown button at x 100.
        final BOWindow hut = new BOWindow();
        final Box row = hut.addChild(new Box());
        final Text prio = row.addChild(new Text());
        prio.setID("prioValue");
        prio.setPosition(20, 5);
        prio.setSize(30, 10);
        row.addChild(new Button()).setID("deliveryPrioDown");
        row.children.get(1).setPosition(100, 5);
        hut.open();
        // The label is only expected to change after a client tick, so one is posted by hand; it
        // should then start at x 13 and be 84 wide, with y and height unchanged.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        assertEquals(List.of(13, 5, 84, 10), List.of(prio.getX(), prio.getY(), prio.getWidth(), prio.getHeight()));

        // Opening the family window and ticking again makes LastCitizen return this same view
        // object.
        new FamilyWindowCitizen(w.alice).open();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        assertSame(w.alice, LastCitizen.get());
    }
}
