package fr.dalnotor.client.names;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.dalnotor.names.NameList;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Built-in lists from the resources, and the library's enabled and ordering rules. */
class NameLibraryTest {

    @TempDir
    static Path game;
    static final ReloadableResourceManager RESOURCES = (ReloadableResourceManager) Minecraft.getInstance().getResourceManager();

    @BeforeAll
    static void start() {
        System.setProperty("gameDir", game.toString());
        // As the client entry: the listener joins the mod bus, the game posts the event and reloads.
        final IEventBus modBus = BusBuilder.builder().build();
        modBus.addListener(NameLibrary::registerReloadListener);
        modBus.post(new RegisterClientReloadListenersEvent(RESOURCES));
        RESOURCES.reload();
        NameLibrary.load();
    }

    private static List<String> names(List<NameList> lists) {
        return lists.stream().map(NameLibrary::displayName).toList();
    }

    @Test
    void builtInListsLoadAndReloadFromTheResources() {
        final NameList english = NameLibrary.get("pack:dalnotor:medieval_english");
        assertEquals("Medieval English", NameLibrary.displayName(english));
        assertEquals("historical", NameLibrary.categoryOf(english));
        assertEquals(10, english.male().size());
        final int revision = NameLibrary.revision();
        RESOURCES.reload();
        assertTrue(NameLibrary.revision() > revision);
        assertEquals(english, NameLibrary.get("pack:dalnotor:medieval_english"));
    }

    @Test
    void otherPacksKeepTheirNamesAndUnknownCategoriesAndBrokenFilesFallBack() {
        // A pack's own name and cleaned names; an unknown category lands in Other; broken.json is skipped.
        final NameList pirates = NameLibrary.get("pack:example:pirates");
        assertEquals("Pirates", NameLibrary.displayName(pirates));
        assertEquals(List.of("Jack"), pirates.male());
        assertEquals("other", NameLibrary.categoryOf(pirates));
        assertNull(NameLibrary.get("pack:example:broken"));
        // Tabs by order, then Other and Mine; a category without icon shows a book.
        final List<NameLibrary.Category> categories = NameLibrary.categories();
        assertEquals(List.of("seas", "historical", "other", "mine"), categories.stream().map(NameLibrary.Category::id).toList());
        assertEquals(List.of("Seas", "Historical", "Other", "My lists"),
                categories.stream().map(NameLibrary.Category::displayName).toList());
        assertEquals(Items.BOOK, categories.getFirst().icon().getItem());
    }

    @Test
    void orderingAndEnabledRules() throws Exception {
        final NameList zeta = NameLibrary.create("Zeta", null);
        final NameList alpha = NameLibrary.create("Alpha", NameLibrary.get("pack:example:pirates"));
        // Built-in lists sorted by name, then user lists in creation order, all in Mine.
        assertEquals(List.of("Medieval English", "Pirates", "Zeta", "Alpha"), names(NameLibrary.all()));
        assertEquals("mine", NameLibrary.categoryOf(alpha));
        // New lists start ticked, but an empty one is not handed on; a ticked built-in list comes
        // with its name resolved.
        NameLibrary.setEnabled(NameLibrary.get("pack:dalnotor:medieval_english"), true);
        assertEquals(List.of("Alpha", "Medieval English"), NameLibrary.enabled().stream().map(NameList::name).toList());
        // Built-in lists are never replaced; a freed id is used again.
        NameLibrary.update(NameLibrary.get("pack:example:pirates").renamed("pack:example:pirates", "Changed"));
        assertEquals("Pirates", NameLibrary.get("pack:example:pirates").name());
        NameLibrary.delete(zeta);
        assertEquals("custom:1", NameLibrary.create("Beta", null).id());

        // The file keeps user lists and ticks; entries without the custom prefix or with a repeated
        // id are dropped, and a tick for a missing list is kept but unused.
        final Path file = FMLPaths.CONFIGDIR.get().resolve("dalnotor-names.json");
        Files.writeString(file, """
                {"enabled": ["custom:7", "custom:9"], "lists": [
                  {"id": "custom:7", "name": "Kept", "male": ["Bob"]},
                  {"id": "custom:7", "name": "Again", "male": ["Tom"]},
                  {"id": "pack:x", "name": "Sneaky", "male": ["Al"]}]}""");
        NameLibrary.load();
        assertEquals(List.of("Medieval English", "Pirates", "Kept"), names(NameLibrary.all()));
        assertEquals(List.of("Kept"), NameLibrary.enabled().stream().map(NameList::name).toList());
        NameLibrary.create("Gamma", null);
        assertTrue(Files.readString(file).contains("custom:9"));
    }
}
