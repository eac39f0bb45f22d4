/*
 * Builds the mod's client setup by hand on a fresh mod bus: the old config file is read, the
 * client config spec and its loading listener registered, the settings screen factory and key
 * mappings added, then the client configs loaded. It then checks both ways into the settings: K,
 * handled by the HUD tracker's client tick, and the factory the mods list uses. From the latter,
 * the client config section must list the settings and a button that opens the name lists screen.
 */
package fr.dalnotor.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;

import fr.dalnotor.MineColoniesVanillaTweaks;
import fr.dalnotor.client.data.ResourceHudTracker;
import fr.dalnotor.client.names.NameListsScreen;
import fr.dalnotor.config.ConfigMigration;
import fr.dalnotor.config.HudConfig;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/** The config button opens the settings screen, whose sections carry the name lists button. */
class ModSettingsTest {

    @Test
    void configButtonAndKOpenSettingsWithNameListsButton(@TempDir Path game) throws Exception {
        // Set first, so the setup below runs against a temporary game directory.
        System.setProperty("gameDir", game.toString());
        // As the client entry registers them, then the game loads the client configs.
        final IEventBus modBus = BusBuilder.builder().build();
        final ModContainer container = new ModContainer("dalnotor", modBus);
        ConfigMigration.readOldFile();
        container.registerConfig(ModConfig.Type.CLIENT, HudConfig.SPEC);
        modBus.addListener(ConfigMigration::onConfigLoading);
        container.registerExtensionPoint(IConfigScreenFactory.class, ModSettings::create);
        modBus.addListener(KeyBindings::register);
        modBus.post(new RegisterKeyMappingsEvent());
        // Loaded only after every listener is on the bus, so the config loading listener is there
        // when the load happens.
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.CLIENT, FMLPaths.CONFIGDIR.get());

        final Minecraft mc = Minecraft.getInstance();
        // K in game: the HUD tracker's tick opens the settings (the entry's constructor keeps the container).
        final Field kept = MineColoniesVanillaTweaks.class.getDeclaredField("modContainer");
        kept.setAccessible(true);
        kept.set(null, container);
        NeoForge.EVENT_BUS.addListener(ResourceHudTracker::onClientTick);
        // The tick sees a world and a player in place, as it would in a game.
        mc.level = new ClientLevel();
        mc.player = new LocalPlayer(mc.level, new GameProfile(UUID.randomUUID(), "Steve"));
        KeyMapping.click(InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_K));
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        assertInstanceOf(ConfigurationScreen.class, mc.screen);
        mc.screen.onClose();
        assertNull(mc.screen);

        // The mods list's config button.
        mc.setScreen(container.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(container, null));
        assertInstanceOf(ConfigurationScreen.class, mc.screen);
        click(mc, "dalnotor-client.toml");

        final GuiGraphics g = new GuiGraphics();
        // Renders with the mouse at the corner, so the recorded texts are the section's labels and
        // buttons.
        mc.screen.render(g, 0, 0, 0);
        assertTrue(g.texts().containsAll(List.of("Death beams", "Screen corner", "Top left", "Name lists",
                "Manage name lists...", "Done")), g.texts().toString());

        click(mc, "Manage name lists...");
        assertInstanceOf(NameListsScreen.class, mc.screen);
    }

    /** Clicks inside the button showing that text. */
    private static void click(Minecraft mc, String text) {
        final AbstractWidget button = mc.screen.children().stream()
                .filter(c -> c instanceof Button b && b.getMessage().getString().equals(text))
                .map(AbstractWidget.class::cast).findFirst().orElseThrow();
        // The click must be handled, so a button whose press does nothing fails here.
        assertEquals(true, mc.screen.mouseClicked(button.getX() + 2, button.getY() + 2, 0));
    }
}
