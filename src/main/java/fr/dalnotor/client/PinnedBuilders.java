/*
 * Keeps pins in an insertion-ordered map keyed by builder and mirrors that map to a JSON array in
 * the config directory. load replaces the map with the file's contents. toggle and updateLabel
 * rewrite the file after each change, but the position setters change only memory, so moved or
 * reset positions reach disk on the next save call. Readers get a copy of the keys or an Optional.
 */
package fr.dalnotor.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import fr.dalnotor.MineColoniesVanillaTweaks;
import fr.dalnotor.client.data.BuilderRef;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import net.neoforged.fml.loading.FMLPaths;

import org.jetbrains.annotations.Nullable;

/**
 * Builders pinned to the corner HUDs — client-side only, persisted beside the config as
 * {@code dalnotor-pinned.json}. Each pin optionally carries a display label plus a
 * normalized screen position, 0.5/0.5 = dead centre.
 */
public final class PinnedBuilders {
    /** One pinned builder; {@code x}/{@code y} are 0..1 screen fractions. */
    public static final class Pin {
        private final BuilderRef ref;
        @Nullable private String label;
        /**
         * x and y are null together when the pin is unpositioned; each writer here sets or clears
         * both at once.
         */
        @Nullable private Float x;
        @Nullable private Float y;

        private Pin(BuilderRef ref, @Nullable String label) {
            this.ref = ref;
            this.label = label;
        }

        public BuilderRef ref() {
            return ref;
        }

        @Nullable
        public String label() {
            return label;
        }

        public boolean hasPosition() {
            return x != null && y != null;
        }

        /** 0..1 fraction of the screen width; 0 when unpositioned. */
        public float x() {
            return x == null ? 0 : x;
        }

        public float y() {
            return y == null ? 0 : y;
        }
    }

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Iteration order is insertion order, which is the order refs() returns and save writes.
     */
    private static final Map<BuilderRef, Pin> PINNED = new LinkedHashMap<>();

    private PinnedBuilders() {
    }

    private static Path file() {
        return FMLPaths.CONFIGDIR.get().resolve("dalnotor-pinned.json");
    }

    public static List<BuilderRef> refs() {
        return List.copyOf(PINNED.keySet());
    }

    public static Optional<Pin> get(BuilderRef ref) {
        return Optional.ofNullable(PINNED.get(ref));
    }

    /** Toggles a pin and saves; returns whether the builder is now pinned. */
    public static boolean toggle(BuilderRef ref, @Nullable String label) {
        // remove returns null only when the builder was absent. Example: toggling a pinned builder
        // removes it and returns false; toggling it again appends a fresh Pin with the given label
        // and no position, so the old position is lost.
        boolean pinned = PINNED.remove(ref) == null;
        if (pinned) {
            PINNED.put(ref, new Pin(ref, label));
        }
        save();
        return pinned;
    }

    /** Refreshes a pin's display label, saving only when it changed. */
    public static void updateLabel(BuilderRef ref, @Nullable String label) {
        Pin pin = PINNED.get(ref);
        // Objects.equals treats two null labels as equal, so clearing an already empty label does
        // not rewrite the file.
        if (pin != null && !Objects.equals(pin.label, label)) {
            pin.label = label;
            save();
        }
    }

    /** Stores a pin's position, clamped to 0..1; a no-op for unpinned builders. */
    public static void setPosition(BuilderRef ref, float x, float y) {
        Pin pin = PINNED.get(ref);
        if (pin != null) {
            // Out-of-range input is clamped, e.g. 1.3 becomes 1.0 and -0.2 becomes 0.0; nothing is
            // saved here.
            pin.x = Math.clamp(x, 0.0F, 1.0F);
            pin.y = Math.clamp(y, 0.0F, 1.0F);
        }
    }

    /** Clears one pin's position. */
    public static void resetPosition(BuilderRef ref) {
        Pin pin = PINNED.get(ref);
        if (pin != null) {
            pin.x = null;
            pin.y = null;
        }
    }

    /** Clears every stored position. */
    public static void resetAllPositions() {
        // Like setPosition, this changes only memory until save is called.
        PINNED.values().forEach(pin -> {
            pin.x = null;
            pin.y = null;
        });
    }

    public static void load() {
        // Cleared first so a reload drops pins that are no longer in the file. If reading fails
        // partway, the entries read before the error stay in the map.
        PINNED.clear();
        Path file = file();
        if (!Files.exists(file)) {
            return; // no file yet: start empty
        }
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            // Gson returns null for an empty file, and a top level that is not an array throws,
            // which the catch below logs.
            JsonArray array = GSON.fromJson(reader, JsonArray.class);
            if (array == null) {
                return;
            }
            for (JsonElement element : array) {
                // A repeated builder key replaces the earlier pin but keeps the earlier place in
                // the order.
                readPin(element).ifPresent(pin -> PINNED.put(pin.ref, pin));
            }
        } catch (IOException | RuntimeException e) {
            // The RuntimeException branch covers malformed JSON and wrong value types, such as a
            // builder that is an object or an x that is not a number.
            MineColoniesVanillaTweaks.LOGGER.warn("Could not read {}", file, e);
        }
    }

    /** Reads one pin entry; also accepts a bare builder key string. */
    private static Optional<Pin> readPin(JsonElement element) {
        if (element.isJsonPrimitive()) { // just the serialized builder key
            return BuilderRef.deserialize(element.getAsString()).map(ref -> new Pin(ref, null));
        }
        if (!element.isJsonObject()) {
            return Optional.empty();
        }
        JsonObject object = element.getAsJsonObject();
        if (!object.has("builder")) {
            return Optional.empty();
        }
        return BuilderRef.deserialize(object.get("builder").getAsString()).map(ref -> {
            Pin pin = new Pin(ref, object.has("label") ? object.get("label").getAsString() : null);
            // A position is kept only when both coordinates are present, so a lone x is ignored;
            // stored values are clamped the same way setPosition clamps them.
            if (object.has("x") && object.has("y")) {
                pin.x = Math.clamp(object.get("x").getAsFloat(), 0.0F, 1.0F);
                pin.y = Math.clamp(object.get("y").getAsFloat(), 0.0F, 1.0F);
            }
            return pin;
        });
    }

    /**
     * Rewrites the whole file from memory and always uses the object form, so bare-string entries
     * become objects on the next save.
     */
    public static void save() {
        JsonArray array = new JsonArray();
        for (Pin pin : PINNED.values()) {
            JsonObject object = new JsonObject();
            object.addProperty("builder", pin.ref.serialize());
            if (pin.label != null) {
                object.addProperty("label", pin.label);
            }
            if (pin.hasPosition()) {
                object.addProperty("x", pin.x);
                object.addProperty("y", pin.y);
            }
            array.add(object);
        }
        Path file = file();
        try {
            // Creates the config directory if it is missing; on a write error only a warning is
            // logged and the in-memory pins are left as they are.
            Files.createDirectories(file.getParent());
            try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                GSON.toJson(array, writer);
            }
        } catch (IOException e) {
            MineColoniesVanillaTweaks.LOGGER.warn("Could not write {}", file, e);
        }
    }
}
