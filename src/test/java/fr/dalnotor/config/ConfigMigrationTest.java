/*
 * Checks that settings written at the top level of an older client config file move into their
 * sections when the config loads, and only once. It points the game directory at a temp folder and
 * writes an old-layout file. It then replays the client entry's order of calls (read the old file,
 * register the spec, listen for loading) and loads the client configs with stderr captured to read
 * the migration's log line. Last, it checks the values, the saved file, and that a later reload
 * leaves a changed value alone.
 */
package fr.dalnotor.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The old top-level settings move into their sections when the config loads. */
class ConfigMigrationTest {

    @Test
    void oldTopLevelKeysMoveIntoTheirSections(@TempDir Path game) throws Exception {
        // Set before FMLPaths.CONFIGDIR is read on the next line.
        System.setProperty("gameDir", game.toString());
        final Path file = FMLPaths.CONFIGDIR.get().resolve("dalnotor-client.toml");
        // Four usable old keys (one with a trailing comment), two with bad values, one unknown
        // key, and one key under a section header.
        Files.writeString(file, """
                # old layout
                offsetX = 12
                position = "bottom_right" # corner
                deathBeams = false
                scale = 1.5
                showIcons = yes
                maxLines = many
                bogus = 3
                [screens]
                \toffsetY = 50
                """);
        final ByteArrayOutputStream log = new ByteArrayOutputStream();
        final PrintStream err = System.err;
        // Auto-flushing capture of stderr, restored in finally even if loading throws.
        System.setErr(new PrintStream(log, true));
        try {
            // As the client entry does it, then the game loads the client configs.
            final IEventBus modBus = BusBuilder.builder().build();
            final ModContainer container = new ModContainer("dalnotor", modBus);
            // The old file is read before the spec is registered and loaded.
            ConfigMigration.readOldFile();
            container.registerConfig(ModConfig.Type.CLIENT, HudConfig.SPEC);
            modBus.addListener(ConfigMigration::onConfigLoading);
            ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.CLIENT, FMLPaths.CONFIGDIR.get());
        } finally {
            System.setErr(err);
        }

        assertEquals(12, HudConfig.OFFSET_X.get());
        assertEquals(HudConfig.Anchor.BOTTOM_RIGHT, HudConfig.POSITION.get());
        assertFalse(HudConfig.DEATH_BEAMS.get());
        assertEquals(1.5, HudConfig.SCALE.get());
        // Bad values and unknown keys are skipped; keys under a section header are not old keys.
        assertTrue(HudConfig.SHOW_ICONS.get());
        // The bad values leave these at 8 and 4, and only the four usable keys are counted in the
        // log line.
        assertEquals(8, HudConfig.MAX_LINES.get());
        assertEquals(4, HudConfig.OFFSET_Y.get());
        assertTrue(log.toString().contains("Moved 4 settings"), log.toString());

        final String saved = Files.readString(file);
        // The saved file holds the moved values under the new section and drops the unknown key.
        assertTrue(saved.contains("[hud.layout]") && saved.contains("offsetX = 12") && saved.contains("deathBeams = false"), saved);
        assertFalse(saved.contains("bogus"), saved);

        // A later reload applies nothing again.
        HudConfig.OFFSET_X.set(30);
        HudConfig.SPEC.save();
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.CLIENT, FMLPaths.CONFIGDIR.get());
        // The value set after the migration survives the reload.
        assertEquals(30, HudConfig.OFFSET_X.get());
    }
}
