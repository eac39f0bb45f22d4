/*
 * Carries settings from an older flat layout of dalnotor-client.toml into the sectioned layout of
 * HudConfig, in two steps. readOldFile scans the file's top-level lines and keeps each key with
 * its value text in pending; onConfigLoading, when HudConfig.SPEC loads, matches each old key to
 * its new value, parses and sets it, then saves once if anything moved. readOldFile has to run
 * before that Loading event, or pending is still empty and nothing is applied. pending is emptied
 * by the first matching load, so the move happens at most once per run.
 */
package fr.dalnotor.config;

import fr.dalnotor.MineColoniesVanillaTweaks;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Moves the top-level settings of "dalnotor-client.toml" into the
 * sections of the configuration that now hold them.
 *
 * Two phases: the file is read first, and the values are applied when the
 * configuration is loading.
 */
public final class ConfigMigration
{
    private static final String FILE = "dalnotor-client.toml";

    /** Old key -> text of its value read from the old file. */
    private static Map<String, String> pending = Map.of();

    private ConfigMigration() {}

    /**
     * Reads the top-level settings of the file, kept until the configuration loads.
     */
    public static void readOldFile()
    {
        // Without the file pending stays empty and onConfigLoading returns at once.
        final Path file = FMLPaths.CONFIGDIR.get().resolve(FILE);
        if (!Files.isRegularFile(file))
        {
            return;
        }
        try
        {
            final Map<String, String> values = new LinkedHashMap<>();
            for (final String raw : Files.readAllLines(file, StandardCharsets.UTF_8))
            {
                final String line = raw.strip();
                // The first section header ends the scan; a file already in the sectioned layout
                // starts its settings under "[screens]", so nothing is kept.
                if (line.startsWith("["))
                {
                    // Only the top-level settings are read.
                    break;
                }
                final int equals = line.indexOf('=');
                // Blank lines, comment lines and lines without "=" are skipped.
                if (line.isEmpty() || line.startsWith("#") || equals < 0)
                {
                    continue;
                }
                // The value is everything after the first "=", with an inline " #" comment cut
                // off: "scale = 1.5 # size" keeps key "scale" and value "1.5".
                String value = line.substring(equals + 1).strip();
                final int comment = value.indexOf(" #");
                if (comment >= 0)
                {
                    value = value.substring(0, comment).strip();
                }
                // A key given twice keeps its last value; the LinkedHashMap keeps the order of the
                // file.
                values.put(line.substring(0, equals).strip(), value);
            }
            // pending is replaced only after the whole file has been read, so a read error leaves
            // it empty.
            pending = values;
        }
        catch (final IOException | RuntimeException e)
        {
            MineColoniesVanillaTweaks.LOGGER.warn("Could not read the old settings from {}", file, e);
        }
    }

    public static void onConfigLoading(final ModConfigEvent.Loading event)
    {
        // Loading events can come for any configuration; only HudConfig.SPEC is handled, and only
        // while old values wait.
        if (pending.isEmpty() || event.getConfig().getSpec() != HudConfig.SPEC)
        {
            return;
        }
        // Old top-level key names mapped to the values now in sections; a key of the old file that
        // is not listed here is skipped without error.
        final Map<String, ModConfigSpec.ConfigValue<?>> values = new HashMap<>();
        values.put("vanillaCitizenScreen", HudConfig.VANILLA_CITIZEN_SCREEN);
        values.put("vanillaTownHallScreen", HudConfig.VANILLA_TOWN_HALL_SCREEN);
        values.put("vanillaUniversityScreen", HudConfig.VANILLA_UNIVERSITY_SCREEN);
        values.put("vanillaHutScreen", HudConfig.VANILLA_HUT_SCREEN);
        values.put("vanillaBuildTool", HudConfig.VANILLA_BUILD_TOOL);
        values.put("vanillaArchitectsCutter", HudConfig.VANILLA_ARCHITECTS_CUTTER);
        values.put("vanillaDialogs", HudConfig.VANILLA_DIALOGS);
        values.put("deathBeams", HudConfig.DEATH_BEAMS);
        values.put("position", HudConfig.POSITION);
        values.put("offsetX", HudConfig.OFFSET_X);
        values.put("offsetY", HudConfig.OFFSET_Y);
        values.put("scale", HudConfig.SCALE);
        values.put("showCompleted", HudConfig.SHOW_COMPLETED);
        values.put("showIcons", HudConfig.SHOW_ICONS);
        values.put("showPercentage", HudConfig.SHOW_PERCENTAGE);
        values.put("showConstruction", HudConfig.SHOW_CONSTRUCTION);
        values.put("showHeldScroll", HudConfig.SHOW_HELD_SCROLL);
        values.put("maxLines", HudConfig.MAX_LINES);
        values.put("maxPanels", HudConfig.MAX_PANELS);
        values.put("refreshSeconds", HudConfig.REFRESH_SECONDS);

        int moved = 0;
        for (final Map.Entry<String, String> entry : pending.entrySet())
        {
            final ModConfigSpec.ConfigValue<?> value = values.get(entry.getKey());
            if (value != null && apply(value, entry.getValue()))
            {
                moved++;
            }
        }
        // Cleared even when nothing moved, so a later reload cannot write the old values over
        // settings changed since.
        pending = Map.of();
        if (moved > 0)
        {
            // Saving writes the moved values into the file in their new sections; with no value
            // moved the file is left as it is.
            HudConfig.SPEC.save();
            MineColoniesVanillaTweaks.LOGGER.info("Moved {} settings into the new sections of {}", moved, FILE);
        }
    }

    private static boolean apply(final ModConfigSpec.ConfigValue<?> value, final String raw)
    {
        try
        {
            // String values are written between quotes.
            final String text = raw.length() >= 2 && raw.startsWith("\"") && raw.endsWith("\"")
                ? raw.substring(1, raw.length() - 1) : raw;
            if (value instanceof ModConfigSpec.BooleanValue bool)
            {
                // Only the exact lowercase words are accepted, so "TRUE" or "1" leave the option
                // at its current value.
                if (!(text.equals("true") || text.equals("false")))
                {
                    return false;
                }
                bool.set(Boolean.parseBoolean(text));
                return true;
            }
            if (value instanceof ModConfigSpec.IntValue integer)
            {
                // A text that is not a number throws NumberFormatException, which the catch turns
                // into false.
                integer.set(Integer.parseInt(text));
                return true;
            }
            if (value instanceof ModConfigSpec.DoubleValue number)
            {
                number.set(Double.parseDouble(text));
                return true;
            }
            if (value == HudConfig.POSITION)
            {
                // Upper-cases the name first: "top_right" becomes TOP_RIGHT; an unknown name
                // throws IllegalArgumentException and is caught below.
                HudConfig.POSITION.set(HudConfig.Anchor.valueOf(text.toUpperCase(Locale.ROOT)));
                return true;
            }
            return false;
        }
        catch (final RuntimeException e)
        {
            return false;
        }
    }
}
