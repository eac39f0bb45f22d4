package fr.dalnotor.client.names;

import static org.junit.jupiter.api.Assertions.assertEquals;

import fr.dalnotor.names.NameList;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The importer's accepted forms, and what it reports about the files it cannot use. */
class NameFilesTest {

    @TempDir
    static Path dir;

    @BeforeAll
    static void start() {
        System.setProperty("gameDir", dir.toString());
        NameLibrary.load();
    }

    private static Path file(String name, String text) throws Exception {
        return Files.writeString(dir.resolve(name), text);
    }

    @Test
    void lenientFormsAreImported() throws Exception {
        final NameFiles.Result result = NameFiles.importFiles(List.of(
                // A byte-order mark, a trailing comma, synonyms in any case, one string holding
                // several names, "nom" as a title and as surnames.
                file("vikings.json", "\uFEFF{\"Titre\": \"Vikings\", \"First names\": \"Bjorn, Leif;Ragnar\","
                        + " \"Nom\": [\"Olsen\"], \"Icone\": \"Minecraft:Paper\", \"colour\": \"red\",}"),
                // A bare array: untitled lists take the file's stem and a number; empty ones are skipped.
                file("names.json", "[{\"boys\": [\"Al\"]}, {}, {\"filles\": [\"Zoe\"]}]"),
                // A wrapping object.
                file("celts.JSON", "{\"lists\": [{\"nom\": \"Celts\", \"hommes\": [\"Brennus\"]}]}")));
        assertEquals(List.of(), result.problems());
        final List<NameList> lists = result.imported();
        assertEquals(List.of("Vikings", "names 1", "names 2", "Celts"), lists.stream().map(NameList::name).toList());
        final NameList vikings = lists.getFirst();
        assertEquals(List.of("Bjorn", "Leif", "Ragnar"), vikings.male());
        assertEquals(vikings.male(), vikings.female());
        assertEquals(List.of("Olsen"), vikings.surnames());
        assertEquals("minecraft:paper", vikings.icon());
        assertEquals(List.of("Zoe"), lists.get(2).female());
        assertEquals(List.of("Brennus"), lists.get(3).male());
        // Imported lists join the user's lists.
        assertEquals(lists, NameLibrary.all().stream().filter(NameLibrary::isCustom).toList());
    }

    @Test
    void unusableFilesAreReported() throws Exception {
        final Path big = dir.resolve("big.json");
        Files.write(big, new byte[2_000_001]);
        final NameFiles.Result result = NameFiles.importFiles(List.of(
                file("broken.json", "{\n\"male\": [\n\"Al\"\n"),
                file("nothing.json", "{\"colour\": \"red\"}"),
                big,
                dir.resolve("missing.json")));
        assertEquals(List.of(), result.imported());
        assertEquals(List.of("broken.json is not valid JSON (line 4)", "nothing.json holds no names",
                "big.json is too big", "missing.json could not be read"),
                result.problems().stream().map(Component::getString).toList());
    }
}
