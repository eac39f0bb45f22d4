/*
 * Writes a pins file that mixes bare key strings, objects with a label and offsets, and malformed
 * entries. It loads the file through PinnedBuilders, then saves it and compares the JSON that was
 * written. Objects without a builder, unparsable keys and values that are neither strings nor
 * objects are dropped on load, and every surviving entry is written back as an object.
 */
package fr.dalnotor.client.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonParser;

import fr.dalnotor.client.PinnedBuilders;
import fr.dalnotor.client.data.BuilderRef;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** dalnotor-pinned.json: the forms it is read in and the one it is written in. */
class PinnedBuildersTest {

    @TempDir
    Path gameDir;

    /**
     * Parses a key the same way the loader must; orElseThrow makes a bad key fail the test at
     * setup instead of yielding an empty ref.
     */
    private static BuilderRef ref(String key) {
        return BuilderRef.deserialize(key).orElseThrow();
    }

    @Test
    void everyFormIsReadAndWrittenBackAsObjects() throws Exception {
        // The gameDir property is set before load, so PinnedBuilders finds
        // config/dalnotor-pinned.json under the temporary folder written just below.
        System.setProperty("gameDir", gameDir.toString());
        final Path file = gameDir.resolve("config/dalnotor-pinned.json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, """
                ["minecraft:overworld|1|0|64|0",
                 {"builder": "minecraft:overworld|2|5|64|5", "label": "North", "x": 1.3, "y": -0.2},
                 {"builder": "minecraft:overworld|3|1|1|1", "x": 0.5},
                 {"label": "no builder"}, "not|a|key", 42,
                 {"builder": "minecraft:overworld|1|0|64|0", "label": "Again"}]""");

        PinnedBuilders.load();

        final BuilderRef first = ref("minecraft:overworld|1|0|64|0");
        final BuilderRef second = ref("minecraft:overworld|2|5|64|5");
        final BuilderRef third = ref("minecraft:overworld|3|1|1|1");
        // A builder listed twice keeps its first slot and takes the later label.
        assertEquals(List.of(first, second, third), PinnedBuilders.refs());
        // In the expected output, the second entry's x of 1.3 and y of -0.2 come back as 1.0 and
        // 0.0. The third entry's lone x of 0.5 is not written at all. The bare string entry
        // carries the label from its later duplicate.
        PinnedBuilders.save();
        assertEquals(JsonParser.parseString("""
                [{"builder": "minecraft:overworld|1|0|64|0", "label": "Again"},
                 {"builder": "minecraft:overworld|2|5|64|5", "label": "North", "x": 1.0, "y": 0.0},
                 {"builder": "minecraft:overworld|3|1|1|1"}]"""), JsonParser.parseString(Files.readString(file)));
    }
}
