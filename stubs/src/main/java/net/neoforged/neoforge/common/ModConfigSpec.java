// Stand-in for net.neoforged.neoforge.common.ModConfigSpec (NeoForge): the values live in memory; get() throws IllegalStateException until the config is loaded; load reads the toml file plainly (sections, key = value) and save() writes it.
package net.neoforged.neoforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.neoforged.fml.config.IConfigSpec;

/**
 * Keeps values in memory and reads and writes a plain key = value toml file itself, where NeoForge
 * goes through NightConfig with full toml parsing; only booleans, enums, ints and doubles can be
 * defined here, while NeoForge also offers strings, longs and lists.
 */
public class ModConfigSpec implements IConfigSpec {
    /** Every value in definition order. */
    public final List<ConfigValue<?>> values;
    /** Section path ("hud.layout") -> {comment, translation key}. */
    public final Map<String, String[]> sections;
    private Path file;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<String, String[]> sections) {
        this.values = values;
        this.sections = sections;
        for (ConfigValue<?> value : values) value.owner = this;
    }

    public boolean isLoaded() { return file != null; }

    public void load(Path file) {
        Map<String, String> read = new HashMap<>();
        if (Files.isRegularFile(file)) {
            try {
                String section = "";
                for (String raw : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                    String line = raw.strip();
                    // Only simple [section] headers and single-line key = value pairs are
                    // understood; quoted keys, arrays and multi-line values are not.
                    if (line.startsWith("[")) section = line.substring(1, line.indexOf(']')).strip() + ".";
                    else if (!line.isEmpty() && !line.startsWith("#") && line.contains("=")) {
                        String value = line.substring(line.indexOf('=') + 1).strip();
                        if (value.contains(" #") && !value.startsWith("\"")) value = value.substring(0, value.indexOf(" #")).strip();
                        read.put(section + line.substring(0, line.indexOf('=')).strip(), value);
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        boolean correct = read.size() == values.size();
        for (ConfigValue<?> value : values) {
            Object parsed = value.parse(read.get(String.join(".", value.path)));
            correct &= parsed != null;
            // An out-of-range number falls back to the default here, where NeoForge clamps it to
            // the nearer bound.
            value.value = parsed != null ? parsed : value.defaultValue;
        }
        this.file = file;
        if (!correct) save();
    }

    /** Writes every value under its section, with its comment. */
    public void save() {
        if (file == null) throw new IllegalStateException("Cannot save config value before config is loaded");
        Map<String, List<ConfigValue<?>>> bySection = new LinkedHashMap<>();
        for (ConfigValue<?> value : values) bySection.computeIfAbsent(String.join(".", value.path.subList(0, value.path.size() - 1)), s -> new ArrayList<>()).add(value);
        StringBuilder out = new StringBuilder();
        bySection.forEach((section, list) -> {
            if (!section.isEmpty()) {
                String[] info = sections.get(section);
                if (info != null && info[0] != null) out.append("#").append(info[0]).append('\n');
                out.append('[').append(section).append("]\n");
            }
            for (ConfigValue<?> value : list) {
                if (value.spec.comment != null) out.append("\t#").append(value.spec.comment).append('\n');
                Object v = value.value;
                out.append('\t').append(value.path.getLast()).append(" = ")
                        .append(v instanceof String || v instanceof Enum<?> ? "\"" + v + "\"" : String.valueOf(v)).append("\n\n");
            }
        });
        try {
            Files.writeString(file, out.toString(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<String, String[]> sections = new LinkedHashMap<>();
        private final List<String> current = new ArrayList<>();
        private String comment;
        private String translation;

        public Builder comment(String... comment) { this.comment = String.join("\n", comment); return this; }
        public Builder translation(String key) { this.translation = key; return this; }

        public Builder push(String path) { return push(Arrays.asList(path.split("\\."))); }
        public Builder push(List<String> path) {
            current.addAll(path);
            sections.put(String.join(".", current), new String[] {comment, translation});
            comment = null;
            translation = null;
            return this;
        }
        public Builder pop() { return pop(1); }
        public Builder pop(int count) {
            if (count > current.size()) throw new IllegalArgumentException("Attempted to pop " + count + " elements when we only had: " + current);
            for (int i = 0; i < count; i++) current.removeLast();
            return this;
        }

        private <V extends ConfigValue<?>> V add(String path, V value, Object defaultValue, Comparable<?> min, Comparable<?> max) {
            List<String> full = new ArrayList<>(current);
            full.addAll(Arrays.asList(path.split("\\.")));
            value.path = List.copyOf(full);
            value.defaultValue = defaultValue;
            value.spec = new ValueSpec(comment, translation, defaultValue, min, max);
            comment = null;
            translation = null;
            values.add(value);
            return value;
        }

        public BooleanValue define(String path, boolean defaultValue) { return add(path, new BooleanValue(), defaultValue, null, null); }
        /**
         * Enum text must match a constant's name exactly in this stub, where NeoForge's default
         * lookup ignores case.
         */
        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) { return add(path, new EnumValue<V>(), defaultValue, null, null); }
        public IntValue defineInRange(String path, int defaultValue, int min, int max) { return add(path, new IntValue(), defaultValue, min, max); }
        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) { return add(path, new DoubleValue(), defaultValue, min, max); }

        public ModConfigSpec build() {
            if (!current.isEmpty()) throw new IllegalArgumentException("Missing pop: " + current);
            return new ModConfigSpec(List.copyOf(values), sections);
        }
    }

    public static class ValueSpec {
        private final String comment;
        private final String translationKey;
        private final Object defaultValue;
        private final Comparable<?> min;
        private final Comparable<?> max;

        ValueSpec(String comment, String translationKey, Object defaultValue, Comparable<?> min, Comparable<?> max) {
            this.comment = comment;
            this.translationKey = translationKey;
            this.defaultValue = defaultValue;
            this.min = min;
            this.max = max;
        }

        public String getComment() { return comment; }
        public String getTranslationKey() { return translationKey; }

        /** Whether a value fits the range, when there is one. */
        @SuppressWarnings({"unchecked", "rawtypes"})
        public boolean test(Object value) {
            return value != null && (min == null || (((Comparable) min).compareTo(value) <= 0 && ((Comparable) max).compareTo(value) >= 0));
        }
    }

    public static class ConfigValue<T> {
        ModConfigSpec owner;
        List<String> path;
        Object defaultValue;
        ValueSpec spec;
        Object value;

        @SuppressWarnings("unchecked")
        public T get() {
            if (owner == null || !owner.isLoaded()) throw new IllegalStateException("Cannot get config value before config is loaded.");
            return (T) value;
        }

        public void set(T value) {
            if (owner == null || !owner.isLoaded()) throw new IllegalStateException("Cannot set config value before config is loaded.");
            this.value = value;
        }

        @SuppressWarnings("unchecked")
        public List<String> getPath() { return path; }
        public ValueSpec getSpec() { return spec; }

        /** The value a toml text stands for, or null when it is missing, malformed or out of range. */
        @SuppressWarnings({"unchecked", "rawtypes"})
        public Object parse(String text) {
            if (text == null) return null;
            try {
                String unquoted = text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"") ? text.substring(1, text.length() - 1) : null;
                Object parsed;
                if (defaultValue instanceof Boolean) parsed = text.equals("true") ? Boolean.TRUE : text.equals("false") ? Boolean.FALSE : null;
                else if (defaultValue instanceof Integer) parsed = Integer.parseInt(text);
                else if (defaultValue instanceof Double) parsed = Double.parseDouble(text);
                else if (defaultValue instanceof Enum<?> e) parsed = unquoted == null ? null : Enum.valueOf(e.getDeclaringClass(), unquoted);
                else parsed = unquoted;
                return spec.test(parsed) ? parsed : null;
            } catch (RuntimeException e) {
                return null;
            }
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        public boolean getAsBoolean() { return get(); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        public int getAsInt() { return get(); }
    }

    /**
     * Unlike NeoForge's DoubleValue, this one has no getAsDouble, so callers must use get().
     */
    public static class DoubleValue extends ConfigValue<Double> {
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
    }
}
