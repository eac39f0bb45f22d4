/*
 * Declares the mod's client configuration: one ModConfigSpec built once in the static initializer,
 * with sections screens, hud (holding layout and content) and beams. Each public field is the
 * handle other code reads with get() and that ConfigMigration sets from old top-level keys. Two
 * enums give the HUD corner and what a click on a building-finished chat message does; both build
 * their display names from the shared KEY prefix.
 */
package fr.dalnotor.config;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.TranslatableEnum;

/**
 * Client-side options: vanilla-style screens, the resource HUD and beacon beams.
 */
public final class HudConfig
{
    /**
     * Prefix of every translation key. For example, Anchor.TOP_RIGHT is shown with
     * "dalnotor.configuration.position.top_right".
     */
    private static final String KEY = "dalnotor.configuration.";

    /**
     * Assigned last in the static block, after every value has been defined on the builder and
     * every section closed.
     */
    public static final ModConfigSpec SPEC;

    /**
     * Placement of the HUD, defined in the hud.layout section.
     */
    public static final ModConfigSpec.EnumValue<Anchor> POSITION;
    public static final ModConfigSpec.IntValue OFFSET_X;
    public static final ModConfigSpec.IntValue OFFSET_Y;
    public static final ModConfigSpec.DoubleValue SCALE;

    /**
     * What each HUD panel shows and how much, defined in the hud.content section.
     */
    public static final ModConfigSpec.BooleanValue SHOW_COMPLETED;
    public static final ModConfigSpec.BooleanValue SHOW_ICONS;
    public static final ModConfigSpec.BooleanValue SHOW_PERCENTAGE;
    public static final ModConfigSpec.BooleanValue SHOW_CONSTRUCTION;
    public static final ModConfigSpec.BooleanValue SHOW_HELD_SCROLL;
    public static final ModConfigSpec.IntValue MAX_LINES;
    public static final ModConfigSpec.IntValue MAX_PANELS;
    public static final ModConfigSpec.IntValue REFRESH_SECONDS;

    /**
     * Switches for each vanilla-style screen, defined in the screens section; the last four belong
     * to the beams section.
     */
    public static final ModConfigSpec.BooleanValue VANILLA_CITIZEN_SCREEN;
    public static final ModConfigSpec.BooleanValue VANILLA_TOWN_HALL_SCREEN;
    public static final ModConfigSpec.BooleanValue VANILLA_UNIVERSITY_SCREEN;
    public static final ModConfigSpec.BooleanValue VANILLA_HUT_SCREEN;
    public static final ModConfigSpec.BooleanValue VANILLA_BUILD_TOOL;
    public static final ModConfigSpec.BooleanValue VANILLA_ARCHITECTS_CUTTER;
    public static final ModConfigSpec.BooleanValue VANILLA_DIALOGS;
    public static final ModConfigSpec.BooleanValue DEATH_BEAMS;
    public static final ModConfigSpec.EnumValue<CompletionClick> COMPLETION_CLICK;
    public static final ModConfigSpec.BooleanValue COLONY_GUIDE_MESSAGE;

    /** Possible screen corners for the HUD. */
    public enum Anchor implements TranslatableEnum
    {
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT;

        public boolean isRight()
        {
            // Splits a corner into two axes: TOP_RIGHT gives isRight true and isBottom false,
            // BOTTOM_LEFT the reverse.
            return this == TOP_RIGHT || this == BOTTOM_RIGHT;
        }

        public boolean isBottom()
        {
            return this == BOTTOM_LEFT || this == BOTTOM_RIGHT;
        }

        @Override
        public Component getTranslatedName()
        {
            // The option's display name comes from the lowercase constant name: BOTTOM_LEFT uses
            // "dalnotor.configuration.position.bottom_left".
            return Component.translatable(KEY + "position." + name().toLowerCase(Locale.ROOT));
        }
    }

    /** What a click on a builder's "building finished" chat message does. */
    public enum CompletionClick implements TranslatableEnum
    {
        BOTH,
        BEAM,
        POSITION,
        OFF;

        public boolean beam()
        {
            // BOTH turns on both the beam and the position, OFF neither; BEAM and POSITION each
            // turn on only their own part.
            return this == BOTH || this == BEAM;
        }

        public boolean position()
        {
            return this == BOTH || this == POSITION;
        }

        @Override
        public Component getTranslatedName()
        {
            // Same scheme as Anchor under "completionClick.": POSITION uses
            // "dalnotor.configuration.completionClick.position".
            return Component.translatable(KEY + "completionClick." + name().toLowerCase(Locale.ROOT));
        }
    }

    private HudConfig() {}

    /**
     * Each push opens a section that holds every value defined until its matching pop, so pushes
     * and pops must stay balanced; hud holds layout and content and so needs a pop of its own
     * after theirs.
     */
    static
    {
        final ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        // The values below are stored under keys such as screens.vanillaCitizenScreen;
        // ConfigMigration maps the old top-level names to them.
        builder
            .comment("Vanilla-style screens replacing MineColonies' windows. Turn one off to get MineColonies' own windows back.")
            .translation(KEY + "screens").push("screens");
        VANILLA_CITIZEN_SCREEN = builder
            .comment("Replace MineColonies' citizen windows with the vanilla-style citizen screen (tabs, portrait, equipment, inventory).")
            .translation(KEY + "vanillaCitizenScreen").define("vanillaCitizenScreen", true);
        VANILLA_TOWN_HALL_SCREEN = builder
            .comment("Replace MineColonies' town hall windows with the vanilla-style town hall screen.")
            .translation(KEY + "vanillaTownHallScreen").define("vanillaTownHallScreen", true);
        VANILLA_HUT_SCREEN = builder
            .comment("Replace the hut windows every MineColonies building shares (home page, workers, settings, statistics) with a vanilla-style screen.")
            .translation(KEY + "vanillaHutScreen").define("vanillaHutScreen", true);
        // Read through UniversityScreens.enabled(), which also treats a read before the config has
        // loaded as on.
        VANILLA_UNIVERSITY_SCREEN = builder
            .comment("Replace MineColonies' university windows (hut page, research branches, research trees) with vanilla-style screens.")
            .translation(KEY + "vanillaUniversityScreen").define("vanillaUniversityScreen", true);
        VANILLA_BUILD_TOOL = builder
            .comment("Replace the build tool windows (blueprint browser, style choice) with vanilla-style screens.")
            .translation(KEY + "vanillaBuildTool").define("vanillaBuildTool", true);
        VANILLA_ARCHITECTS_CUTTER = builder
            .comment("Replace Domum Ornamentum's Architect's Cutter screen with a larger vanilla-style screen (named groups, variant grid).")
            .translation(KEY + "vanillaArchitectsCutter").define("vanillaArchitectsCutter", true);
        VANILLA_DIALOGS = builder
            .comment("Replace MineColonies' other windows (colony founding, confirmations, abandoned huts, supply camp, scan tools, decorations, graves...) with vanilla-style screens.")
            .translation(KEY + "vanillaDialogs").define("vanillaDialogs", true);
        builder.pop();

        builder
            .comment("The resource HUD: panels of the pinned builders (J pins the held Resource Scroll, P arranges the panels, H shows or hides them).")
            .translation(KEY + "hud").push("hud");

        builder
            .comment("Where the panels are drawn and how big.")
            .translation(KEY + "hud.layout").push("layout");
        // defineEnum stores the constant's name, and the default TOP_LEFT is the corner used until
        // the player picks another.
        POSITION = builder
            .comment("Default screen corner of the HUD. Pinned panels can be moved anywhere with the layout editor (P).")
            .translation(KEY + "position").defineEnum("position", Anchor.TOP_LEFT);
        // Offsets default to 4 GUI pixels from the edge, within 0 to 1000; the same range holds
        // for the vertical one below.
        OFFSET_X = builder
            .comment("Horizontal distance from the screen edge, in GUI pixels.")
            .translation(KEY + "offsetX").defineInRange("offsetX", 4, 0, 1000);
        OFFSET_Y = builder
            .comment("Vertical distance from the screen edge, in GUI pixels.")
            .translation(KEY + "offsetY").defineInRange("offsetY", 4, 0, 1000);
        // A multiplier from 0.5 to 2.0, 1.0 being the normal size.
        SCALE = builder
            .comment("HUD size multiplier.").translation(KEY + "scale").defineInRange("scale", 1.0D, 0.5D, 2.0D);
        builder.pop();

        builder
            .comment("What each panel shows.")
            .translation(KEY + "hud.content").push("content");
        SHOW_HELD_SCROLL = builder
            .comment("Also show the construction site of the Resource Scroll held in hand, even if it is not pinned.")
            .translation(KEY + "showHeldScroll").define("showHeldScroll", true);
        SHOW_CONSTRUCTION = builder
            .comment("Show how far the construction is (share of the blueprint's materials already placed, the Resource Scroll's 'Used' value) with a progress bar.")
            .translation(KEY + "showConstruction").define("showConstruction", true);
        SHOW_PERCENTAGE = builder
            .comment("Show the 'Supplied % / Used %' line, same values as the Resource Scroll.")
            .translation(KEY + "showPercentage").define("showPercentage", true);
        SHOW_COMPLETED = builder
            .comment("Also list resources the builder already has in sufficient quantity.")
            .translation(KEY + "showCompleted").define("showCompleted", true);
        SHOW_ICONS = builder
            .comment("Draw the item icons.").translation(KEY + "showIcons").define("showIcons", true);
        // At most 10 sites at once, at least 1, 3 by default; each site lists up to maxLines
        // resources, from 1 to 64, 8 by default.
        MAX_PANELS = builder
            .comment("Maximum number of construction sites displayed at the same time.")
            .translation(KEY + "maxPanels").defineInRange("maxPanels", 3, 1, 10);
        MAX_LINES = builder
            .comment("Maximum number of resource lines per construction site.")
            .translation(KEY + "maxLines").defineInRange("maxLines", 8, 1, 64);
        // From 2 to 60 seconds between requests for each shown site, 5 by default.
        REFRESH_SECONDS = builder
            .comment("Seconds between two data refresh requests sent to the server for each displayed site (same request as opening the Resource Scroll).")
            .translation(KEY + "refreshSeconds").defineInRange("refreshSeconds", 5, 2, 60);
        builder.pop();

        builder.pop();

        builder.comment("Beacon beams drawn in the world.").translation(KEY + "beams").push("beams");
        DEATH_BEAMS = builder
            .comment("Show a red beacon beam above the grave of each dead citizen, until the grave is collected.")
            .translation(KEY + "deathBeams").define("deathBeams", true);
        // Defaults to BOTH, so a click both draws the beam and prints the coordinates.
        COMPLETION_CLICK = builder
            .comment("What a click on a builder's \"building finished\" chat message does: BOTH (beacon beam and coordinates), BEAM, POSITION (coordinates in the chat) or OFF.")
            .translation(KEY + "completionClick").defineEnum("completionClick", CompletionClick.BOTH);
        COLONY_GUIDE_MESSAGE = builder
            .comment("Say in the action bar, when entering someone else's colony, how many buildings it has and which key opens the colony guide.")
            .translation(KEY + "colonyGuideMessage").define("colonyGuideMessage", true);
        builder.pop();

        // Built only after the final pop, once every section opened above has been closed.
        SPEC = builder.build();
    }
}
