/*
 * Picks the item icons the colony guide draws for MineColonies statistics, item-named counter
 * rows, huts and colony events. stat reads a fixed key-to-item table and statItem resolves a row's
 * item name through a name index, falling back to stat. hut and event show a hut's own block or
 * bricks, and event uses fixed icons for citizen events. All state is static and shared, and
 * stacks are cached so repeated draws reuse one instance. itemsByName builds its index lazily and
 * rebuilds it whenever the client's selected language differs from the one it was built for.
 */
package fr.dalnotor.client.townhall;

import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.api.colony.buildings.registry.BuildingEntry;
import com.minecolonies.api.colony.buildings.views.IBuildingView;
import com.minecolonies.api.colony.colonyEvents.descriptions.IBuildingEventDescription;
import com.minecolonies.api.colony.colonyEvents.descriptions.IColonyEventDescription;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.language.ClientLanguage;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

/**
 * The icons used by the colony guide.
 */
public final class ColonyIcons {
    /**
     * The same instance is returned by both hut methods whenever a hut's block cannot be found.
     */
    private static final ItemStack BUILDING = new ItemStack(Items.BRICKS);
    /**
     * Returned by event for any non-building event whose name has no case in its switch.
     */
    private static final ItemStack DEFAULT = new ItemStack(Items.PAPER);
    /**
     * Filled once in the static block and only read afterwards; stat gives paper for any key
     * missing here.
     */
    private static final Map<String, Item> STATS = new HashMap<>();
    /**
     * Caches stat's result per key, unknown keys included, so each key builds its stack once.
     */
    private static final Map<String, ItemStack> STAT_STACKS = new HashMap<>();
    /**
     * Caches statItem's stacks per resolved Item, so a language change does not invalidate them.
     */
    private static final Map<Item, ItemStack> DETAIL_STACKS = new HashMap<>();
    /**
     * Lower-cased name or id to item; filled by itemsByName and cleared and refilled when the
     * language changes.
     */
    private static final Map<String, Item> ITEM_NAMES = new HashMap<>();
    /**
     * The language ITEM_NAMES was built for; empty until the first build.
     */
    private static String namesLanguage = "";

    static {
        // Several keys share an icon, e.g. blocks_placed and blocks_placed_detail both draw
        // cobblestone.
        STATS.put("animals_butchered", Items.BEEF);
        STATS.put("arrows_fired", Items.ARROW);
        STATS.put("arrows_hit", Items.TARGET);
        STATS.put("birth", Items.EGG);
        STATS.put("blocks_mined", Items.IRON_PICKAXE);
        STATS.put("blocks_placed", Items.COBBLESTONE);
        STATS.put("blocks_placed_detail", Items.COBBLESTONE);
        STATS.put("breeding_attempts", Items.WHEAT);
        STATS.put("build_built", Items.BRICKS);
        STATS.put("build_removed", Items.TNT);
        STATS.put("build_repaired", Items.ANVIL);
        STATS.put("build_upgraded", Items.SCAFFOLDING);
        STATS.put("citizens_healed", Items.GLISTERING_MELON_SLICE);
        STATS.put("citizens_resurrected", Items.TOTEM_OF_UNDYING);
        STATS.put("citizens_visited", Items.BELL);
        STATS.put("crops_harvested", Items.WHEAT);
        STATS.put("death", Items.SKELETON_SKULL);
        STATS.put("deliveries_made", Items.CHEST);
        STATS.put("diseases_treated", Items.HONEY_BOTTLE);
        STATS.put("fish_caught", Items.COD);
        STATS.put("flowers_picked", Items.POPPY);
        STATS.put("food_cooked_detail", Items.COOKED_BEEF);
        STATS.put("food_served", Items.BREAD);
        STATS.put("food_served_detail", Items.BREAD);
        STATS.put("graves_dug", Items.IRON_SHOVEL);
        STATS.put("horses_trained", Items.SADDLE);
        STATS.put("ingredients_harvested", Items.SWEET_BERRIES);
        STATS.put("int_leveled", Items.BOOK);
        STATS.put("item_obtained", Items.CHEST);
        STATS.put("item_used", Items.FLINT_AND_STEEL);
        STATS.put("items_baked_detail", Items.BREAD);
        STATS.put("items_brewed", Items.BREWING_STAND);
        STATS.put("items_collected", Items.HOPPER);
        STATS.put("items_composted", Items.COMPOSTER);
        STATS.put("items_cooked", Items.COOKED_CHICKEN);
        STATS.put("items_crafted", Items.CRAFTING_TABLE);
        STATS.put("items_crafted_detail", Items.CRAFTING_TABLE);
        STATS.put("items_delivered", Items.CHEST);
        STATS.put("items_discovered", Items.SPYGLASS);
        STATS.put("items_enchanted", Items.ENCHANTED_BOOK);
        STATS.put("items_smelted_detail", Items.FURNACE);
        STATS.put("land_tilled", Items.IRON_HOE);
        STATS.put("lessons_given", Items.BOOK);
        STATS.put("levels_gained", Items.EXPERIENCE_BOTTLE);
        STATS.put("milking_attempts", Items.MILK_BUCKET);
        STATS.put("miner_deaths", Items.SKELETON_SKULL);
        STATS.put("mob_killed", Items.IRON_SWORD);
        STATS.put("mobs_killed", Items.IRON_SWORD);
        STATS.put("mounts_readied", Items.SADDLE);
        STATS.put("new_visitors", Items.OAK_DOOR);
        STATS.put("num_diseases_treated", Items.HONEY_BOTTLE);
        STATS.put("ores_broken", Items.IRON_INGOT);
        STATS.put("ores_mined", Items.IRON_ORE);
        STATS.put("patrols_started", Items.SHIELD);
        STATS.put("pickups_made", Items.CHEST_MINECART);
        STATS.put("product_collected", Items.HOPPER);
        STATS.put("research_completed", Items.WRITABLE_BOOK);
        STATS.put("roundups_completed", Items.LEAD);
        STATS.put("trees_cut", Items.OAK_LOG);
        STATS.put("trips_completed", Items.MAP);
        STATS.put("visitors_absconded", Items.LEATHER_BOOTS);
        STATS.put("visitors_recruited", Items.EMERALD);
    }

    private ColonyIcons() {
    }

    /** The icon of one of MineColonies's statistics. */
    public static ItemStack stat(String type) {
        // Unknown keys are cached too: the first call with such a key stores a new paper stack,
        // and later calls return that same stack.
        return STAT_STACKS.computeIfAbsent(type,
            key -> new ItemStack(STATS.getOrDefault(key, Items.PAPER)));
    }

    /**
     * The icon of one of the "in detail" counter rows: the row names a specific item. We find
     * the real item by its name and draw that; anything we cannot find falls back to the
     * statistic's icon.
     */
    public static ItemStack statItem(String type, String name) {
        // The name is trimmed and lower-cased with Locale.ROOT to match the index keys, so " Oak
        // Log " is looked up as "oak log".
        Item item = itemsByName().get(name.trim().toLowerCase(Locale.ROOT));
        // Only found items go into DETAIL_STACKS; a miss falls through to stat(type), which has
        // its own cache.
        return item != null ? DETAIL_STACKS.computeIfAbsent(item, ItemStack::new) : stat(type);
    }

    /** Items keyed by their id, English name and current name. Rebuilt when the language changes. */
    private static Map<String, Item> itemsByName() {
        Minecraft mc = Minecraft.getInstance();
        String language = mc.getLanguageManager().getSelected();
        // Built on first use or when the selected language no longer matches namesLanguage.
        if (ITEM_NAMES.isEmpty() || !language.equals(namesLanguage)) {
            // Clearing first keeps names from the previous language from still resolving.
            ITEM_NAMES.clear();
            namesLanguage = language;
            ClientLanguage english = null;
            try {
                // English names are indexed as well, so rows written in English still resolve
                // under another selected language; on failure english stays null.
                english = ClientLanguage.loadFrom(mc.getResourceManager(), List.of("en_us"), false);
            } catch (RuntimeException ignored) {
                // No en_us on this client: only the ids and the selected language are used.
            }
            for (Item item : BuiltInRegistries.ITEM) {
                // Air is skipped so no name can resolve to it.
                if (item == Items.AIR) {
                    continue;
                }
                // putIfAbsent: when two items share a key, the first one registered keeps it.
                ITEM_NAMES.putIfAbsent(item.getDescriptionId().toLowerCase(Locale.ROOT), item);
                if (english != null) {
                    ITEM_NAMES.putIfAbsent(english.getOrDefault(item.getDescriptionId()).toLowerCase(Locale.ROOT), item);
                }
                // put overwrites: a current-language display name replaces an id or English entry
                // with the same text, and among items sharing a display name the last one
                // registered wins.
                ITEM_NAMES.put(new ItemStack(item).getHoverName().getString().toLowerCase(Locale.ROOT), item);
            }
        }
        return ITEM_NAMES;
    }

    /**
     * A hut's own block, or bricks when it has none.
     */
    static ItemStack hut(@Nullable IBuildingView building) {
        // A null view, a null type or a type without a block all end at bricks, as does any
        // runtime or linkage failure while asking.
        try {
            BuildingEntry type = building == null ? null : building.getBuildingType();
            if (type != null && type.getBuildingBlock() != null) {
                return new ItemStack(type.getBuildingBlock());
            }
        } catch (LinkageError | RuntimeException ignored) {
            // MineColonies has no type for this hut after all: bricks.
        }
        return BUILDING;
    }

    /** The icon of the hut at a position: the hut's block when MineColonies can name it. */
    public static ItemStack hut(IColonyView colony, BlockPos pos) {
        try {
            // A position with no building gives null to the other hut, which returns bricks.
            return hut(colony.getClientBuildingManager().getBuilding(pos));
        } catch (LinkageError | RuntimeException ignored) {
            return BUILDING;
        }
    }

    /** The icon of a colony event: a hut block when it happens at a building, and a fixed icon otherwise. */
    static ItemStack event(IColonyView colony, IColonyEventDescription event) {
        // Building events are drawn with the block of the hut at the event's position.
        if (event instanceof IBuildingEventDescription) {
            return hut(colony, event.getEventPos());
        }
        // The name is lower-cased and spaces become underscores, so "Citizen Born" matches
        // "citizen_born"; a null name becomes "" and takes the default.
        String name = event.getName() == null ? ""
            : event.getName().toLowerCase(Locale.ROOT).replace(' ', '_');
        // Each matched case builds a new stack per call; only the default returns the shared
        // DEFAULT.
        return switch (name) {
            case "citizen_spawned" -> new ItemStack(Items.OAK_DOOR);
            case "visitor_spawned" -> new ItemStack(Items.EMERALD);
            case "citizen_born" -> new ItemStack(Items.EGG);
            case "citizen_died" -> new ItemStack(Items.SKELETON_SKULL);
            case "citizen_grew_up" -> new ItemStack(Items.CAKE);
            default -> DEFAULT;
        };
    }
}
