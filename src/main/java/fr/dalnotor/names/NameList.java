package fr.dalnotor.names;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * A named list of male first names, female first names and surnames, as read from and written to
 * JSON. A column may be empty.
 */
public record NameList(
        /** Identifier of the list. */
        String id,
        String name,
        List<String> male,
        List<String> female,
        List<String> surnames,
        /** Icon of the list, empty when there is none. */
        String icon) {

    /** The longest name kept; longer names are cut. */
    public static final int MAX_LENGTH = 32;

    /** The most names read into one column. */
    public static final int MAX_NAMES = 2000;

    public NameList(String id, String name, List<String> male, List<String> female, List<String> surnames) {
        this(id, name, male, female, surnames, "");
    }

    public NameList {
        // A null icon is stored as an empty string.
        icon = icon == null ? "" : icon;
        // The columns are held as unmodifiable copies; a null list or null name throws.
        male = List.copyOf(male);
        female = List.copyOf(female);
        surnames = List.copyOf(surnames);
    }

    public enum Column {
        MALE,
        FEMALE,
        SURNAMES;

        /** The key of the column in JSON: the lower-case enum name. */
        public String key() {
            // Gives "male", "female" and "surnames", the JSON keys read by fromJson.
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public List<String> get(Column column) {
        return switch (column) {
            case MALE -> male;
            case FEMALE -> female;
            case SURNAMES -> surnames;
        };
    }

    /** The first names for the given sex. */
    public List<String> firstNames(boolean female) {
        return female ? this.female : this.male;
    }

    public int size() {
        return male.size() + female.size() + surnames.size();
    }

    /**
     * Returns a new list with one column replaced; the constructor copies the names.
     */
    public NameList with(Column column, List<String> names) {
        return new NameList(id, name, column == Column.MALE ? names : male,
                column == Column.FEMALE ? names : female,
                column == Column.SURNAMES ? names : surnames, icon);
    }

    public NameList renamed(String id, String name) {
        return new NameList(id, name, male, female, surnames, icon);
    }

    public NameList withIcon(String icon) {
        return new NameList(id, name, male, female, surnames, icon);
    }

    /**
     * Cleans a typed name: whitespace runs become single spaces, spaces in first names become
     * hyphens, and the name is cut to {@link #MAX_LENGTH} characters.
     *
     * @return the name to store, or {@code null} when there is nothing left of it
     */
    @Nullable
    public static String clean(Column column, @Nullable String raw) {
        // Example: "  Jean   Luc " becomes "Jean Luc", then "Jean-Luc" in a first-name column.
        String clean = raw == null ? "" : raw.strip().replaceAll("\\s+", " ");
        // Only surnames may hold spaces: a first name is whatever comes before the first space.
        if (column != Column.SURNAMES) {
            clean = clean.replace(' ', '-');
        }
        if (clean.length() > MAX_LENGTH) {
            // Stripped again so a cut never leaves a trailing space.
            clean = clean.substring(0, MAX_LENGTH).strip();
        }
        return clean.isEmpty() ? null : clean;
    }

    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        json.addProperty("name", name);
        // An empty icon is left out of the JSON; fromJson reads a missing icon as empty.
        if (!icon.isEmpty()) {
            json.addProperty("icon", icon);
        }
        for (Column column : Column.values()) {
            JsonArray names = new JsonArray();
            get(column).forEach(names::add);
            json.add(column.key(), names);
        }
        return json;
    }

    /**
     * Reads a list. Missing keys give empty values, the id falls back to {@code defaultId}, and each
     * column keeps its cleaned, distinct names.
     */
    public static NameList fromJson(JsonObject json, String defaultId) {
        String id = json.has("id") ? json.get("id").getAsString() : defaultId;
        String name = json.has("name") && json.get("name").isJsonPrimitive()
                ? json.get("name").getAsString() : "";
        String icon = json.has("icon") && json.get("icon").isJsonPrimitive()
                ? json.get("icon").getAsString().strip() : "";
        // Icons longer than 100 characters are dropped.
        if (icon.length() > 100) {
            icon = "";
        }
        return new NameList(id, name, read(json, Column.MALE), read(json, Column.FEMALE),
                read(json, Column.SURNAMES), icon);
    }

    private static List<String> read(JsonObject json, Column column) {
        // Keeps the order and drops duplicates after cleaning, so "Ann" and " Ann " count once.
        Set<String> cleaned = new LinkedHashSet<>();
        if (json.get(column.key()) instanceof JsonArray entries) {
            for (JsonElement entry : entries) {
                // At most MAX_NAMES distinct names are kept; later entries are ignored.
                if (cleaned.size() >= MAX_NAMES) {
                    break;
                }
                // Entries that are not strings or numbers are skipped.
                if (entry.isJsonPrimitive()) {
                    String name = clean(column, entry.getAsString());
                    if (name != null) {
                        cleaned.add(name);
                    }
                }
            }
        }
        return new ArrayList<>(cleaned);
    }
}
