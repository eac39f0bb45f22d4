/*
 * Keeps the client's pool of name lists in static maps. Built-in lists and their categories are
 * rebuilt from resource files on each client resource reload, while user lists and the set of
 * enabled ids are read from and written to a JSON file in the config folder. Every change made
 * through setEnabled, create, update or delete goes through changed(), which bumps the revision
 * counter and rewrites that file. Callers can compare revision() to notice that the pool changed,
 * and they look lists up by their prefixed id.
 */
package fr.dalnotor.client.names;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fr.dalnotor.MineColoniesVanillaTweaks;
import fr.dalnotor.names.NameList;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;

import org.jetbrains.annotations.Nullable;

/**
 * The client-side pool of name lists.
 * <p>Built-in lists come from {@code name_lists/*.json} in the resources and are reloaded with them;
 * user lists and the enabled set are stored in a file in the config folder.</p>
 */
public final class NameLibrary {

    /** Id prefixes of built-in and custom lists, so the two cannot clash. **/
    public static final String PACK_PREFIX = "pack:";
    /**
     * create builds custom ids as this prefix plus a number, and isCustom and load rely on the
     * prefix to tell user lists apart.
     */
    public static final String CUSTOM_PREFIX = "custom:";

    /**
     * Also used to cut the folder and its slash off resource paths when ids are derived.
     */
    private static final String FOLDER = "name_lists";
    private static final String CATEGORY_FOLDER = "name_list_categories";

    /** Ids of the two fixed categories. */
    public static final String MINE = "mine";
    public static final String OTHER = "other";

    /**
     * Caps user lists both in create, through canCreate, and in load, where entries past the cap
     * are dropped.
     */
    private static final int MAX_CUSTOM = 100;
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    /**
     * Keyed by "pack:namespace:path" and cleared on every reload.
     */
    private static final Map<String, NameList> BUILT_IN = new LinkedHashMap<>();
    /**
     * Insertion order is creation order, which is also the order all() returns and save writes.
     */
    private static final Map<String, NameList> CUSTOM = new LinkedHashMap<>();
    /**
     * May hold ids that match no loaded list, such as a built-in list missing after a reload; such
     * ids are kept and saved, and enabled() skips them.
     */
    private static final Set<String> ENABLED = new LinkedHashSet<>();
    private static final Map<String, Category> CATEGORIES = new LinkedHashMap<>();
    /**
     * Maps a built-in list id to its category id; custom lists are never stored here.
     */
    private static final Map<String, String> CATEGORY_OF = new LinkedHashMap<>();
    private static int revision;

    private NameLibrary() {}

    public static void registerReloadListener(final RegisterClientReloadListenersEvent event) {
        // Runs loadBuiltIn on every client resource reload, so built-in lists follow the active
        // resource packs.
        event.registerReloadListener((ResourceManagerReloadListener) NameLibrary::loadBuiltIn);
    }

    /** A tab of the picker. Built-in ones come from the data files, the two others are added after them. */
    public record Category(String id, String name, ItemStack icon, int order) {
        /** Built-in categories ship a translation key, custom datapacks a plain name. */
        public String displayName() {
            return I18n.exists(name) ? I18n.get(name) : name;
        }
    }

    /** Reloads the categories and the built-in lists from the resources. */
    private static void loadBuiltIn(final ResourceManager manager) {
        // Categories must be loaded before the lists, because each list's category is checked
        // against CATEGORIES below.
        loadCategories(manager);
        BUILT_IN.clear();
        CATEGORY_OF.clear();
        final Map<ResourceLocation, Resource> found = manager.listResources(FOLDER, path -> path.getPath().endsWith(".json"));
        // Sorting the locations keeps the load order, and so the order of equal-ranked entries,
        // the same on every reload.
        found.keySet().stream().sorted().forEach(location -> {
            // For example, example:name_lists/medieval/towns.json gives the path "medieval/towns"
            // and the id "pack:example:medieval/towns".
            final String path = location.getPath().substring(FOLDER.length() + 1, location.getPath().length() - ".json".length());
            final String id = PACK_PREFIX + location.getNamespace() + ":" + path;
            try (Reader reader = found.get(location).openAsReader()) {
                final JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                final NameList list = NameList.fromJson(json, id);
                BUILT_IN.put(id, list.renamed(id, builtInName(location.getNamespace(), path, list.name())));
                // A missing category, or one that matches no loaded category, puts the list under
                // OTHER.
                final String category = json.has("category") ? json.get("category").getAsString() : OTHER;
                CATEGORY_OF.put(id, CATEGORIES.containsKey(category) ? category : OTHER);
            } catch (IOException | RuntimeException e) {
                // A broken file is only logged and skipped, so the other lists still load.
                MineColoniesVanillaTweaks.LOGGER.warn("Could not read the name list {}", location, e);
            }
        });
        revision++;
    }

    private static void loadCategories(final ResourceManager manager) {
        CATEGORIES.clear();
        final Map<ResourceLocation, Resource> found = manager.listResources(CATEGORY_FOLDER, path -> path.getPath().endsWith(".json"));
        found.keySet().stream().sorted().forEach(location -> {
            // The category id is the bare path, so two namespaces shipping the same path collide
            // and the later one in sorted order replaces the earlier.
            final String id = location.getPath().substring(CATEGORY_FOLDER.length() + 1, location.getPath().length() - ".json".length());
            try (Reader reader = found.get(location).openAsReader()) {
                final JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                // A malformed icon id throws and the category is skipped; no icon, or one that
                // resolves to air, is shown as a book.
                final Item icon = json.has("icon") ? BuiltInRegistries.ITEM.get(ResourceLocation.parse(json.get("icon").getAsString())) : Items.AIR;
                final String key = "dalnotor.names.category." + id;
                final String name = json.has("name") ? json.get("name").getAsString() : key;
                // Categories in the "dalnotor" namespace always use the translation key and ignore
                // any "name"; a missing order defaults to 100.
                CATEGORIES.put(id, new Category(id, location.getNamespace().equals("dalnotor") ? key : name, new ItemStack(icon == Items.AIR ? Items.BOOK : icon), json.has("order") ? json.get("order").getAsInt() : 100));
            } catch (IOException | RuntimeException e) {
                MineColoniesVanillaTweaks.LOGGER.warn("Could not read the name list category {}", location, e);
            }
        });
    }

    public static String categoryOf(final NameList list) {
        // Custom lists always belong to MINE, whatever category their content names.
        return isCustom(list) ? MINE : CATEGORY_OF.getOrDefault(list.id(), OTHER);
    }

    /** Built-in tabs first, then "Other", then "Mine". */
    public static List<Category> categories() {
        final List<Category> categories = new ArrayList<>(CATEGORIES.values());
        // List.sort is stable, so categories with equal order keep their sorted location order.
        categories.sort(Comparator.comparingInt(Category::order));
        // OTHER and MINE are appended after the sort with the two highest orders, so they stay
        // last even if a caller sorts again by order.
        categories.add(new Category(OTHER, "dalnotor.names.category." + OTHER, new ItemStack(Items.BOOK), Integer.MAX_VALUE - 1));
        categories.add(new Category(MINE, "dalnotor.names.category." + MINE, new ItemStack(Items.WRITABLE_BOOK), Integer.MAX_VALUE));
        return categories;
    }

    /** The mod's own lists use a translation key, others their own name or else their path. */
    private static String builtInName(final String namespace, final String path, final String name) {
        if (namespace.equals("dalnotor")) return "dalnotor.names.list." + path;
        return name.isBlank() ? path : name;
    }

    public static String displayName(final NameList list) {
        return I18n.exists(list.name()) ? I18n.get(list.name()) : list.name();
    }

    /** Bumped each time the pool changes. */
    public static int revision() {
        return revision;
    }

    /**
     * Built-in lists first, sorted by name, then the custom ones in the order they were created.
     */
    public static List<NameList> all() {
        final List<NameList> all = new ArrayList<>(BUILT_IN.values());
        final Collator collator = Collator.getInstance();
        // The Collator uses the default locale, so the order follows the resolved names in the
        // current language rather than the raw keys.
        all.sort(Comparator.comparing(NameLibrary::displayName, collator));
        all.addAll(CUSTOM.values());
        return all;
    }

    /** @return {@code null} if no list has this id. */
    @Nullable
    public static NameList get(final String id) {
        final NameList custom = CUSTOM.get(id);
        return custom != null ? custom : BUILT_IN.get(id);
    }

    public static ItemStack icon(final NameList list) {
        final Item item = item(list.icon());
        // Lists with no usable icon fall back to a writable book if custom, otherwise a plain
        // book.
        return new ItemStack(item != null ? item : (isCustom(list) ? Items.WRITABLE_BOOK : Items.BOOK));
    }

    /** @return {@code null} if the id is blank, not registered or air. */
    @Nullable
    public static Item item(final String id) {
        // tryParse yields null for a malformed id instead of throwing.
        final ResourceLocation key = id.isBlank() ? null : ResourceLocation.tryParse(id);
        // The containsKey check keeps an unknown id from resolving through get to the registry's
        // default entry.
        if (key == null || !BuiltInRegistries.ITEM.containsKey(key)) return null;
        final Item item = BuiltInRegistries.ITEM.get(key);
        return item == Items.AIR ? null : item;
    }

    public static boolean isCustom(final NameList list) {
        return list.id().startsWith(CUSTOM_PREFIX);
    }

    public static boolean isEnabled(final NameList list) {
        return ENABLED.contains(list.id());
    }

    /** The enabled, non-empty lists, unknown ids excluded, with their display names resolved. */
    public static List<NameList> enabled() {
        final List<NameList> lists = new ArrayList<>();
        for (String id : ENABLED) {
            final NameList list = get(id);
            // Enabled lists with no entries are left out.
            if (list != null && list.size() > 0) {
                // Copies are returned with their translated names, so callers get text rather than
                // translation keys.
                lists.add(list.renamed(list.id(), displayName(list)));
            }
        }
        return lists;
    }

    public static void setEnabled(final NameList list, final boolean enabled) {
        // add and remove report whether the set actually changed, so a repeated call neither bumps
        // the revision nor rewrites the file.
        if (enabled ? ENABLED.add(list.id()) : ENABLED.remove(list.id())) {
            changed();
        }
    }

    public static boolean canCreate() {
        return CUSTOM.size() < MAX_CUSTOM;
    }

    /** @return the new list, or {@code null} at the limit of user lists. */
    @Nullable
    public static NameList create(final String name, @Nullable final NameList from) {
        if (!canCreate()) return null;
        // Picks the smallest free number: with custom:1 and custom:3 taken, the new id is
        // custom:2, so numbers of deleted lists are reused.
        int number = 1;
        while (CUSTOM.containsKey(CUSTOM_PREFIX + number)) number++;
        final String id = CUSTOM_PREFIX + number;
        // With a source list, its content is copied under the new id and name; otherwise the list
        // starts empty.
        final NameList list = from == null ? new NameList(id, name, List.of(), List.of(), List.of()) : from.renamed(id, name);
        CUSTOM.put(id, list);
        // New lists start enabled.
        ENABLED.add(id);
        changed();
        return list;
    }

    public static void update(final NameList list) {
        // Lists not in CUSTOM are ignored, so built-in lists cannot be overwritten this way.
        if (CUSTOM.containsKey(list.id())) {
            CUSTOM.put(list.id(), list);
            changed();
        }
    }

    public static void delete(final NameList list) {
        if (CUSTOM.remove(list.id()) != null) {
            // Deleting also drops the id from the enabled set, so no id of a deleted list is
            // saved.
            ENABLED.remove(list.id());
            changed();
        }
    }

    private static void changed() {
        revision++;
        save();
    }

    private static Path file() {
        return FMLPaths.CONFIGDIR.get().resolve("dalnotor-names.json");
    }

    public static void load() {
        // Both maps are reset before reading, so a missing or unreadable file leaves no user lists
        // and nothing enabled.
        CUSTOM.clear();
        ENABLED.clear();
        final Path file = file();
        if (!Files.exists(file)) {
            // No file returns before the revision bump below.
            return;
        }
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            final JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            if (json.get("lists") instanceof JsonArray lists) {
                for (JsonElement element : lists) {
                    // Non-object entries are skipped, and entries past MAX_CUSTOM are ignored.
                    if (element instanceof JsonObject object && CUSTOM.size() < MAX_CUSTOM) {
                        final NameList list = NameList.fromJson(object, "");
                        // Only ids with the custom prefix are accepted, and of duplicate ids the
                        // first entry wins.
                        if (list.id().startsWith(CUSTOM_PREFIX) && !CUSTOM.containsKey(list.id())) {
                            CUSTOM.put(list.id(), list);
                        }
                    }
                }
            }
            if (json.get("enabled") instanceof JsonArray enabled) {
                // A non-string element throws, and ids read before it stay in the set.
                enabled.forEach(id -> ENABLED.add(id.getAsString()));
            }
        } catch (IOException | RuntimeException e) {
            MineColoniesVanillaTweaks.LOGGER.warn("Could not read {}", file, e);
        }
        revision++;
    }

    private static void save() {
        // The whole file is rewritten from memory on each change.
        final JsonObject json = new JsonObject();
        final JsonArray enabled = new JsonArray();
        ENABLED.forEach(enabled::add);
        json.add("enabled", enabled);
        final JsonArray lists = new JsonArray();
        CUSTOM.values().forEach(list -> lists.add(list.toJson()));
        json.add("lists", lists);
        try (Writer writer = Files.newBufferedWriter(file(), StandardCharsets.UTF_8)) {
            GSON.toJson(json, writer);
        } catch (IOException e) {
            // A failed write is only logged, and the in-memory pool keeps the change.
            MineColoniesVanillaTweaks.LOGGER.warn("Could not save {}", file(), e);
        }
    }
}
