/*
 * Moves name lists between the game and JSON files on disk, using TinyFileDialogs for the open and
 * save dialogs. Each dialog runs on a daemon worker, and the shared dialogOpen flag lets only one
 * run at a time. Whatever the worker returns is posted to the client thread with
 * Minecraft.execute. For import, that posted task calls importFiles, which reads each file, strips
 * a BOM and trailing commas, and finds list objects. read maps each object's keys through the
 * synonym tables, and every non-empty list is created in NameLibrary under a unique name. For
 * export, the JSON is built on the calling thread and written to the chosen path on the worker.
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

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.PointerBuffer;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.util.tinyfd.TinyFileDialogs;

/** ".json" name-list files: import from disk and a one-file-per-list export, both through the platform's dialog. */
final class NameFiles {
    /**
     * HTML escaping is turned off so characters such as <, > and & in names stay as written in the
     * exported file.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    /**
     * Files larger than this many bytes are reported as too big and never read.
     */
    private static final long MAX_BYTES = 2_000_000;
    private static final Pattern LINE = Pattern.compile("line (\\d+)");
    /** Accept a trailing comma that plain JSON rejects, as long as it directly precedes a closer. */
    private static final Pattern TRAILING_COMMA = Pattern.compile(",(\\s*[}\\]])");

    /** Column synonyms, already folded. Multi-column entries fill every column. */
    private static final Map<String, List<NameList.Column>> COLUMN_KEYS = Map.ofEntries(
            Map.entry("male", List.of(NameList.Column.MALE)),
            Map.entry("males", List.of(NameList.Column.MALE)),
            Map.entry("men", List.of(NameList.Column.MALE)),
            Map.entry("boys", List.of(NameList.Column.MALE)),
            Map.entry("malefirstnames", List.of(NameList.Column.MALE)),
            Map.entry("masculin", List.of(NameList.Column.MALE)),
            Map.entry("masculins", List.of(NameList.Column.MALE)),
            Map.entry("hommes", List.of(NameList.Column.MALE)),
            Map.entry("garcons", List.of(NameList.Column.MALE)),
            Map.entry("prenomsmasculins", List.of(NameList.Column.MALE)),
            Map.entry("female", List.of(NameList.Column.FEMALE)),
            Map.entry("females", List.of(NameList.Column.FEMALE)),
            Map.entry("women", List.of(NameList.Column.FEMALE)),
            Map.entry("girls", List.of(NameList.Column.FEMALE)),
            Map.entry("femalefirstnames", List.of(NameList.Column.FEMALE)),
            Map.entry("feminin", List.of(NameList.Column.FEMALE)),
            Map.entry("feminins", List.of(NameList.Column.FEMALE)),
            Map.entry("femmes", List.of(NameList.Column.FEMALE)),
            Map.entry("filles", List.of(NameList.Column.FEMALE)),
            Map.entry("prenomsfeminins", List.of(NameList.Column.FEMALE)),
            Map.entry("firstnames", List.of(NameList.Column.MALE, NameList.Column.FEMALE)),
            Map.entry("prenoms", List.of(NameList.Column.MALE, NameList.Column.FEMALE)),
            Map.entry("surnames", List.of(NameList.Column.SURNAMES)),
            Map.entry("surname", List.of(NameList.Column.SURNAMES)),
            Map.entry("lastnames", List.of(NameList.Column.SURNAMES)),
            Map.entry("familynames", List.of(NameList.Column.SURNAMES)),
            Map.entry("noms", List.of(NameList.Column.SURNAMES)),
            Map.entry("nom", List.of(NameList.Column.SURNAMES)),
            Map.entry("nomsdefamille", List.of(NameList.Column.SURNAMES)),
            Map.entry("nomdefamille", List.of(NameList.Column.SURNAMES)));
    /**
     * Keys are compared after the same normalisation as column keys, so "List name" and
     * "list_name" both reach "listname".
     */
    private static final List<String> NAME_KEYS = List.of("name", "title", "titre", "nom", "listname", "nomdelaliste");
    private static final List<String> ICON_KEYS = List.of("icon", "icone", "item", "objet");

    /**
     * Volatile because the worker clears it while the client thread reads it; while it is set, any
     * new dialog request returns without doing anything.
     */
    private static volatile boolean dialogOpen;

    private NameFiles() {}

    /** What an import produced; {@code problems} already reads as screen text (files ignored, list cap hit, ...). */
    record Result(List<NameList> imported, List<Component> problems) {}

    /** Opens the platform's native file dialog off-thread; {@code done} runs on the client thread with the outcome. */
    static void chooseAndImport(final Consumer<Result> done) {
        final String title = Component.translatable("dalnotor.names.import.dialog").getString();
        dialog(() -> {
            try (MemoryStack stack = MemoryStack.stackPush()) {
                // The final true allows several files to be selected; the start path ends in a
                // separator so the dialog opens inside the folder.
                final String chosen = TinyFileDialogs.tinyfd_openFileDialog(title, startFolder() + File.separator,
                        jsonFilter(stack), "JSON", true);
                if (chosen == null) return null; // cancelled
                final List<Path> paths = new ArrayList<>();
                for (String path : chosen.split("\\|")) { // multi-select comes back separated by '|'
                    if (!path.isBlank()) paths.add(Path.of(path));
                }
                // Only the paths are gathered on the worker; reading and parsing happen inside
                // this runnable, on the client thread.
                return () -> done.accept(importFiles(paths));
            }
        }, () -> done.accept(new Result(List.of(),
                List.of(Component.translatable("dalnotor.names.import.no_dialog")))));
    }

    /** Opens a save dialog pre-filled with the list's name; {@code done} gets the confirmation or error line. */
    static void chooseAndExport(final NameList list, final Consumer<Component> done) {
        final String title = Component.translatable("dalnotor.names.export.dialog").getString();
        final String name = NameLibrary.displayName(list);
        // Built before the dialog opens, so the worker only opens the dialog and writes the file.
        final JsonObject json = exportJson(list, name);
        dialog(() -> {
            try (MemoryStack stack = MemoryStack.stackPush()) {
                final String chosen = TinyFileDialogs.tinyfd_saveFileDialog(title,
                        startFolder().resolve(fileName(name)).toString(), jsonFilter(stack), "JSON");
                if (chosen == null) return null; // cancelled
                // Adds the extension unless the name already ends with it, ignoring case: "Elves"
                // becomes "Elves.json" and "Elves.JSON" stays as it is.
                final Path path = Path.of(chosen.toLowerCase(Locale.ROOT).endsWith(".json") ? chosen : chosen + ".json");
                final Component outcome = write(json, path);
                return () -> done.accept(outcome);
            }
        }, () -> done.accept(Component.translatable("dalnotor.names.export.no_dialog")));
    }

    /** tinyfd blocks natively, so it must never run on the render thread: a daemon reads the answer and posts back. */
    private static void dialog(final Supplier<Runnable> dialog, final Runnable unavailable) {
        if (dialogOpen) return;
        dialogOpen = true;
        final Minecraft minecraft = Minecraft.getInstance();
        final Thread thread = new Thread(() -> {
            Runnable then;
            try {
                then = dialog.get();
            } catch (LinkageError | RuntimeException exception) {
                MineColoniesVanillaTweaks.LOGGER.warn("File dialog unavailable", exception);
                then = unavailable;
            }
            // The flag is cleared before the follow-up is posted, so that follow-up can open
            // another dialog.
            dialogOpen = false;
            // A null result means the user cancelled, and nothing is posted.
            if (then != null) minecraft.execute(then);
        }, "dalnotor name list file dialog");
        // As a daemon, a dialog left open does not keep the JVM running at exit.
        thread.setDaemon(true);
        thread.start();
    }

    private static PointerBuffer jsonFilter(final MemoryStack stack) {
        // The filter lives on the MemoryStack and is freed when the caller's try-with-resources
        // pops it, after tinyfd has returned; flip sets position 0 and limit 1 so the single
        // pattern is read.
        PointerBuffer filter = stack.mallocPointer(1);
        filter.put(stack.UTF8("*.json"));
        filter.flip();
        return filter;
    }

    private static Path startFolder() {
        final Path home = Path.of(System.getProperty("user.home"));
        final Path downloads = home.resolve("Downloads");
        // Falls back to the home folder when it has no Downloads subfolder.
        return Files.isDirectory(downloads) ? downloads : home;
    }

    private static String fileName(final String name) {
        // Replaces characters that Windows forbids in file names, so "A/B: C" becomes "A_B_
        // C.json"; a name that ends up blank becomes "names.json".
        final String clean = name.replaceAll("[\\\\/:*?\"<>|]", "_").strip();
        return (clean.isEmpty() ? "names" : clean) + ".json";
    }

    private static JsonObject exportJson(final NameList list, final String name) {
        final JsonObject json = new JsonObject();
        json.addProperty("name", name);
        // The icon key is written only when an icon is set; every column is written, even an empty
        // one.
        if (!list.icon().isEmpty()) {
            json.addProperty("icon", list.icon());
        }
        for (NameList.Column column : NameList.Column.values()) {
            final JsonArray array = new JsonArray();
            list.get(column).forEach(array::add);
            json.add(column.key(), array);
        }
        return json;
    }

    private static Component write(final JsonObject json, final Path path) {
        try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
            GSON.toJson(json, writer);
            return Component.translatable("dalnotor.names.export.done", path.getFileName().toString());
        } catch (IOException | RuntimeException exception) {
            MineColoniesVanillaTweaks.LOGGER.warn("Could not export a name list to {}", path, exception);
            return Component.translatable("dalnotor.names.export.failed", path.getFileName().toString());
        }
    }

    /** Parses each file leniently, adds every non-empty list to the library, and reports everything that was ignored. */
    static Result importFiles(final List<Path> paths) {
        final List<NameList> imported = new ArrayList<>();
        final List<Component> problems = new ArrayList<>();
        for (Path path : paths) {
            // getFileName returns null for a root path, so the whole path is shown instead.
            final String file = path.getFileName() == null ? path.toString() : path.getFileName().toString();
            final JsonElement root;
            try {
                if (Files.size(path) > MAX_BYTES) {
                    problems.add(Component.translatable("dalnotor.names.import.too_big", file));
                    continue;
                }
                String text = Files.readString(path, StandardCharsets.UTF_8);
                if (text.startsWith("\uFEFF")) text = text.substring(1); // byte-order mark
                // The trailing-comma rewrite runs on the raw text before parsing.
                root = JsonParser.parseString(TRAILING_COMMA.matcher(text).replaceAll("$1"));
            } catch (IOException exception) {
                problems.add(Component.translatable("dalnotor.names.import.unreadable", file));
                continue;
            } catch (RuntimeException exception) { // JSON syntax errors land here
                Matcher line = LINE.matcher(String.valueOf(exception.getMessage()));
                problems.add(line.find() ? Component.translatable("dalnotor.names.import.invalid.line", file, line.group(1))
                        : Component.translatable("dalnotor.names.import.invalid", file));
                continue;
            }
            final List<JsonObject> objects = listObjects(root);
            // Removes the extension case-insensitively for fallback names, so "Elves.JSON" gives
            // "Elves".
            final String stem = file.toLowerCase(Locale.ROOT).endsWith(".json") ? file.substring(0, file.length() - 5) : file;
            int found = 0;
            for (JsonObject object : objects) {
                final NameList list = read(object);
                // A list with nothing in it does not count toward `found` or the numbering, and
                // takes no library slot.
                if (list.size() == 0) {
                    continue;
                }
                found++;
                // Checked before each create; once the library refuses, the whole import stops and
                // returns what it has, so later lists and files are skipped.
                if (!NameLibrary.canCreate()) {
                    problems.add(Component.translatable("dalnotor.names.import.too_many"));
                    return new Result(imported, problems);
                }
                // An unnamed list takes the file stem, or "stem N" when the file holds several
                // objects; N counts only non-empty lists, so "Elves 2" is the second non-empty
                // one.
                final String base = list.name().isBlank() ? (objects.size() > 1 ? stem + " " + found : stem) : list.name();
                final NameList created = NameLibrary.create(NameListsScreen.uniqueName(
                        base.length() > 32 ? base.substring(0, 32).strip() : base), list);
                // A null from create means the list was not added, and it is left out of the
                // result.
                if (created != null) {
                    imported.add(created);
                }
            }
            // Also reached when the JSON parses but yields no object or only empty lists.
            if (found == 0) {
                problems.add(Component.translatable("dalnotor.names.import.empty", file));
            }
        }
        return new Result(imported, problems);
    }

    /** A file holds one list object, a bare array of them, or "{lists: [...]}". */
    private static List<JsonObject> listObjects(final JsonElement root) {
        final List<JsonObject> objects = new ArrayList<>();
        JsonElement lists = root;
        // "lists" counts only when it is an array; any other object is read as a single list, and
        // a primitive root yields nothing.
        if (root instanceof JsonObject object && object.get("lists") instanceof JsonArray array) lists = array;
        if (lists instanceof JsonArray elements) {
            elements.forEach(element -> {
                // Non-object entries of the array are skipped.
                if (element instanceof JsonObject listObject) objects.add(listObject);
            });
        } else if (lists instanceof JsonObject single) {
            objects.add(single);
        }
        return objects;
    }

    /** Maps the recognised keys of one list object onto a clean list; unknown keys are ignored. */
    private static NameList read(final JsonObject object) {
        final JsonObject clean = new JsonObject();
        final Map<NameList.Column, JsonArray> columns = new EnumMap<>(NameList.Column.class);
        for (NameList.Column column : NameList.Column.values()) columns.put(column, new JsonArray());
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            // After folding, every character outside a–z is removed, so spaces, underscores,
            // hyphens and digits in keys do not matter.
            String key = NameListsScreen.fold(entry.getKey()).replaceAll("[^a-z]", "");
            JsonElement value = entry.getValue();
            // A key found in both tables, "nom", is a column only when its value is an array:
            // "nom": [...] fills the surnames column, while "nom": "Elves" names the list.
            List<NameList.Column> targets = value.isJsonArray() || !NAME_KEYS.contains(key) ? COLUMN_KEYS.get(key) : null;
            if (targets != null) {
                // Each name goes into every target column, so "prenoms" fills both the male and
                // the female column.
                for (String name : strings(value)) {
                    targets.forEach(target -> columns.get(target).add(name));
                }
            } else if (value.isJsonPrimitive() && NAME_KEYS.contains(key) && !clean.has("name")) {
                clean.addProperty("name", value.getAsString().strip());
            } else if (value.isJsonPrimitive() && ICON_KEYS.contains(key)) {
                String icon = value.getAsString().strip().toLowerCase(Locale.ROOT);
                if (NameLibrary.item(icon) != null) { // only keep ids that resolve to an item
                    clean.addProperty("icon", icon);
                }
            }
        }
        // Every column is added, even when empty, so fromJson always sees all column keys.
        columns.forEach((column, array) -> clean.add(column.key(), array));
        return NameList.fromJson(clean, "");
    }

    private static List<String> strings(@Nullable final JsonElement value) {
        List<String> names = new ArrayList<>();
        if (value instanceof JsonArray array) {
            array.forEach(element -> {
                if (element.isJsonPrimitive()) names.add(element.getAsString());
            });
        } else if (value != null && value.isJsonPrimitive()) {
            // A single string is split on commas, semicolons and newlines without stripping, so
            // "Ann, Bob;Cy" gives "Ann", " Bob" and "Cy".
            names.addAll(List.of(value.getAsString().split("[,;\\n]"))); // one cell split into several names
        }
        return names;
    }
}
