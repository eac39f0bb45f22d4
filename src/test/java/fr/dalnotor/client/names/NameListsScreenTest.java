/*
 * Drives the client's name-list screens through the shared Minecraft instance as a player would:
 * helpers render the open screen, find a widget or drawn text, and send clicks, keys or typed
 * characters to it. The tests then read back what was drawn, the toasts shown, NameLibrary's lists
 * and ticks, and the server's NamePools. Setup wires the listeners the client entry uses and
 * reloads resources once, so built-in lists exist. Before each test, gameDir is pointed at a fresh
 * folder and the library is reloaded, so user lists start empty. Key code 259 is GLFW's backspace
 * and 257 its enter.
 */
package fr.dalnotor.client.names;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import fr.dalnotor.MineColoniesVanillaTweaksCommon;
import fr.dalnotor.names.NameList;
import fr.dalnotor.names.NamePools;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.system.Configuration;

/** The name lists manager, the list editor, files in and out, and the sync with the server. */
class NameListsScreenTest {

    private static final Minecraft MC = Minecraft.getInstance();
    /**
     * Id of a built-in list loaded by the resource reload; the tests tick it, copy it and check
     * sampled names against it.
     */
    private static final String ENGLISH = "pack:dalnotor:medieval_english";

    /**
     * JUnit gives each test a new folder; freshConfig points gameDir at it, and the library's
     * config file is written there.
     */
    @TempDir
    Path game;

    @BeforeAll
    static void start() {
        // No file dialog can open in a test: tinyfd's native library is looked for under a name
        // that does not exist, as on a system without it.
        Configuration.BUNDLED_LIBRARY_NAME_MAPPER.set((Function<String, String>) name ->
                System.mapLibraryName(name.contains("tinyfd") ? "no_tinyfd" : name));
        // As the client entry registers them.
        final IEventBus modBus = BusBuilder.builder().build();
        modBus.addListener(NameLibrary::registerReloadListener);
        NeoForge.EVENT_BUS.addListener(NameSync::onLoggingIn);
        NeoForge.EVENT_BUS.addListener(NameSync::onLoggingOut);
        final ReloadableResourceManager resources = (ReloadableResourceManager) MC.getResourceManager();
        // Posting the event lets NameLibrary add its reload listener to the client's resource
        // manager; the reload after it then loads the built-in lists.
        modBus.post(new RegisterClientReloadListenersEvent(resources));
        resources.reload();
        // A fixed 480 by 600 GUI size keeps the layout the same on every run, so clicks at offsets
        // from drawn text land on the same parts.
        MC.getWindow().setGuiScaledSize(480, 600);
    }

    @BeforeEach
    void freshConfig() {
        // Set before load, so the library reads and writes its config under this test's folder
        // rather than a shared one.
        System.setProperty("gameDir", game.toString());
        NameLibrary.load();
        // With no connection the manager acts as if off any server; only the sync test sets one.
        MC.connection = null;
    }

    /**
     * Renders the open screen with the mouse at 0,0 into a new GuiGraphics, which records each
     * text and item drawn with its position. Each call shows the state after the last input.
     */
    private static GuiGraphics draw() {
        final GuiGraphics graphics = new GuiGraphics();
        MC.screen.renderWithTooltip(graphics, 0, 0, 0);
        return graphics;
    }

    private static List<String> texts() {
        return draw().texts();
    }

    /** Clicks the widget showing this message. */
    private static void click(String message) {
        // Matches by prefix and takes the first child in order, so "Icon:" finds a button whose
        // label goes on, and "Delete" on the confirm screen hits its first such button.
        final AbstractWidget widget = MC.screen.children().stream()
                .filter(child -> child instanceof AbstractWidget w && w.getMessage() != null && w.getMessage().getString().startsWith(message))
                .map(AbstractWidget.class::cast).findFirst().orElseThrow(() -> new AssertionError(message));
        // Clicks one pixel inside the widget's top-left corner with mouse button 0.
        MC.screen.mouseClicked(widget.getX() + 1, widget.getY() + 1, 0);
    }

    /** Clicks dx px right of where this text was drawn. */
    private static void clickText(String text, int dx) {
        // The text must match exactly. dx of -40 reaches the tick left of a list's name, 0 selects
        // the row, and 1 hits a tab label; the y offset of 2 lands inside the line.
        final GuiGraphics.Drawn drawn = draw().drawn.stream().filter(d -> text.equals(d.text())).findFirst()
                .orElseThrow(() -> new AssertionError(text));
        MC.screen.mouseClicked(drawn.x() + dx, drawn.y() + 2, 0);
    }

    private static void type(String text) {
        text.chars().forEach(c -> MC.screen.charTyped((char) c, 0));
    }

    private static void clickField() {
        final EditBox field = MC.screen.children().stream().filter(EditBox.class::isInstance).map(EditBox.class::cast)
                .findFirst().orElseThrow();
        // Clicks the first EditBox near its right end, which focuses it so typed characters go
        // there.
        MC.screen.mouseClicked(field.getX() + field.getWidth() - 1, field.getY() + 1, 0);
    }

    /**
     * Polls up to 500 rounds of 10 ms, about five seconds, running queued client tasks until a
     * toast shows. It returns "title / lines" with the lines joined by spaces; with no toast,
     * getLast throws.
     */
    private static String toast() throws InterruptedException {
        // Dialog answers come back through the client thread's task queue.
        for (int wait = 0; wait < 500 && MC.getToasts().toasts.isEmpty(); wait++) {
            MC.runAllTasks();
            Thread.sleep(10);
        }
        final SystemToast toast = (SystemToast) MC.getToasts().toasts.getLast();
        return toast.title.getString() + " / " + String.join(" ", toast.lines.stream().map(FormattedCharSequence::text).toList());
    }

    @Test
    void managerShowsSearchesTicksCreatesCopiesDeletesSamplesAndKeepsItsFile() throws Exception {
        MC.setScreen(new NameListsScreen(null));
        assertTrue(texts().containsAll(List.of("Historical", "Medieval English", "Built-in list",
                "10 male, 10 female, 10 surnames", "Other", "Pirates", "My lists", "No lists yet: press New or Import",
                "No list is ticked: the colony mod names new citizens")));
        // A search finds the lists by the names they hold.
        clickField();
        // The search matches names held inside lists, so "rohe" shows "Contains: Rohesia" and
        // hides Pirates; the four backspaces after the checks clear it again.
        type("rohe");
        assertTrue(texts().contains("Contains: Rohesia"));
        assertFalse(texts().contains("Pirates"));
        "rohe".chars().forEach(c -> MC.screen.keyPressed(259, 0, 0));
        // The tick uses the list.
        clickText("Medieval English", -40);
        assertTrue(NameLibrary.isEnabled(NameLibrary.get(ENGLISH)));
        assertTrue(texts().contains("The ticked lists go to the server when you join"));

        // New makes a list called "New list" and opens its editor; Done returns to the manager
        // with the new row shown.
        click("New");
        assertInstanceOf(NameListEditScreen.class, MC.screen);
        click("Done");
        assertTrue(texts().contains("New list"));
        // A copy takes over the tick.
        clickText("Medieval English", 0);
        click("Copy");
        click("Done");
        assertFalse(NameLibrary.isEnabled(NameLibrary.get(ENGLISH)));
        assertEquals(List.of("Medieval English (copy)"), NameLibrary.enabled().stream().map(NameList::name).toList());
        // Delete asks first.
        clickText("New list", 0);
        click("Delete");
        assertInstanceOf(ConfirmScreen.class, MC.screen);
        assertTrue(texts().contains("Delete the list \"New list\"?"));
        // Confirming deletes the list and returns to the manager.
        click("Delete");
        assertInstanceOf(NameListsScreen.class, MC.screen);
        assertFalse(texts().contains("New list"));

        click("Sample");
        // The toast reads "Sample names / " followed by names joined by ", ", each written as
        // first name, space, surname.
        final String[] sample = toast().split(" / ");
        assertEquals("Sample names", sample[0]);
        final String[] names = sample[1].split(", ");
        final NameList english = NameLibrary.get(ENGLISH);
        // Checks the first four names: even entries take their first name from firstNames(true),
        // odd ones from firstNames(false), and each takes a surname from the list.
        for (int i = 0; i < 4; i++) {
            final String[] parts = names[i].split(" ");
            assertTrue(english.firstNames(i % 2 == 0).contains(parts[0]), names[i]);
            assertTrue(english.surnames().contains(parts[1]), names[i]);
        }
        // The manager was opened with a null parent, so closing it leaves no screen.
        click("Done");
        assertNull(MC.screen);

        // The user lists and ticks come back after a restart.
        NameLibrary.load();
        assertEquals(List.of("Medieval English (copy)"), NameLibrary.enabled().stream().map(NameList::name).toList());
        // The ticks and user lists are saved under config in this test's game folder.
        assertTrue(Files.exists(game.resolve("config/dalnotor-names.json")));
    }

    @Test
    void editorRenamesPicksAnIconAddsAndRemovesNamesAndBuiltInListsAreReadOnly() {
        MC.setScreen(new NameListsScreen(null));
        click("New");
        // The new list is last in NameLibrary.all(); its id is used to read back each change.
        final String id = NameLibrary.all().getLast().id();
        // A new list opens on its details, the name field focused.
        "New list".chars().forEach(c -> MC.screen.keyPressed(259, 0, 0));
        // Eight backspaces, one per character of "New list", empty the focused name field. Typing
        // renames the list at once, without waiting for Done.
        type("Saxons");
        assertEquals("Saxons", NameLibrary.get(id).name());
        click("Icon:");
        assertInstanceOf(IconPickerScreen.class, MC.screen);
        // The picker filters items by the typed text. The first item it draws is clicked, which
        // stores that item's id as the icon and returns to the editor.
        type("paper");
        final GuiGraphics grid = draw();
        final GuiGraphics.Drawn paper = grid.drawn.stream().filter(d -> d.kind().equals("item")).findFirst().orElseThrow();
        MC.screen.mouseClicked(paper.x() + 2, paper.y() + 2, 0);
        assertInstanceOf(NameListEditScreen.class, MC.screen);
        assertEquals("minecraft:paper", NameLibrary.get(id).icon());
        // The editor now draws paper as the list's icon.
        assertTrue(draw().drawn.stream().anyMatch(d -> d.kind().equals("item") && d.stack().getItem() == Items.PAPER));
        // The footer keeps one row after the pick.
        assertEquals(1, texts().stream().filter("Done"::equals).count());

        // Male, Female and Surnames are tabs; a click one pixel into a label switches the list
        // being edited.
        clickText("Male", 1);
        clickField();
        // Commas separate names and Enter adds them. "Jean  Luc" is stored as Jean-Luc, so the
        // spaces inside a first name, even doubled, become one hyphen.
        type("Ulric, Jean  Luc");
        MC.screen.keyPressed(257, 0, 0);
        assertTrue(texts().containsAll(List.of("Added 2 names", "Jean-Luc", "Ulric")));
        // Selecting Ulric lets Remove take it out, and the status line names what was removed.
        clickText("Ulric", 0);
        click("Remove");
        assertTrue(texts().contains("Removed Ulric"));
        clickText("Female", 1);
        clickField();
        type("Edith");
        click("Add");
        clickField();
        // Duplicates are refused regardless of case: edith matches the Edith already added.
        type("edith");
        click("Add");
        assertTrue(texts().contains("edith is already in the list"));
        clickText("Surnames", 1);
        clickField();
        // In surnames a doubled space collapses to one and the spaces stay, so "Van  Der Berg" is
        // stored as "Van Der Berg".
        type("Van  Der Berg");
        click("Add");
        // Only Jean-Luc is left among male names, since Ulric was removed; the icon is the picked
        // paper.
        assertEquals(new NameList(id, "Saxons", List.of("Jean-Luc"), List.of("Edith"), List.of("Van Der Berg"), "minecraft:paper"),
                NameLibrary.get(id));
        click("Done");

        // A built-in list only shows its names, and offers an editable copy.
        clickText("Medieval English", 0);
        // View opens a built-in list read-only: its names are shown, but no EditBox is offered.
        click("View");
        assertTrue(texts().containsAll(List.of("Built-in lists are read-only: copy one to edit it", "Aldous")));
        assertTrue(MC.screen.children().stream().noneMatch(EditBox.class::isInstance));
        // Copy to edit adds the copy last and opens its details, which carry the "List name"
        // field.
        click("Copy to edit");
        assertEquals("Medieval English (copy)", NameLibrary.all().getLast().name());
        assertTrue(texts().contains("List name"));

        // Copies of a long name, cut to 32 characters, still get names of their own.
        "Medieval English (copy)".chars().forEach(c -> MC.screen.keyPressed(259, 0, 0));
        // The backspaces before this clear the copy's name first. The new 27-character name is
        // then copied twice.
        type("Kings of the Northern March");
        click("Done");
        // clickText matches exactly, so each round selects the original and not an earlier copy.
        for (int i = 0; i < 2; i++) {
            clickText("Kings of the Northern March", 0);
            click("Copy");
            click("Done");
        }
        final List<String> names = NameLibrary.all().stream().map(NameList::name).toList();
        // Names are capped at 32 characters. The first copy keeps "Kings of the Northern March
        // (cop"; the second keeps " 2" at its end and cuts more before it, so the two still
        // differ.
        assertEquals(List.of("Kings of the Northern March (cop", "Kings of the Northern March (c 2"),
                names.subList(names.size() - 2, names.size()));
    }

    @Test
    void droppedFilesAreImportedAndWithoutADialogImportAndExportSaySo() throws Exception {
        MC.setScreen(new NameListsScreen(null));
        // An import file holds a name and male, female and surnames arrays.
        final Path file = Files.writeString(game.resolve("vikings.json"),
                "{\"name\": \"Vikings\", \"male\": [\"Bjorn\"], \"female\": [\"Astrid\"], \"surnames\": [\"Olsen\"]}");
        // Dropping the file imports it with no dialog, and a toast gives the list's name and
        // counts.
        MC.screen.onFilesDrop(List.of(file));
        assertEquals("Imported \"Vikings\" / 1 male, 1 female, 1 surnames", toast());
        assertTrue(texts().contains("Vikings"));

        // Cleared so toast() waits for the next toast and does not return the previous one.
        MC.getToasts().clear();
        // Because start() made tinyfd impossible to load, Import explains and points to dropping
        // files instead.
        click("Import...");
        assertEquals("Import problem / No file dialog can open here: drop the .json files on this screen", toast());
        click("Edit");
        clickText("List", 1);
        MC.getToasts().clear();
        // Export is reached from the editor after clicking its "List" label; it reports that no
        // dialog can open.
        click("Export...");
        assertEquals("Export / No file dialog can open here", toast());
    }

    @Test
    void tickedListsReachTheServerOnJoinAndWhenTheManagerCloses() {
        final IEventBus serverBus = BusBuilder.builder().build();
        // Builds the common side on its own bus. Until RegisterPayloadHandlersEvent is posted
        // there, the lists have no channel.
        new MineColoniesVanillaTweaksCommon(serverBus);
        final MinecraftServer server = new MinecraftServer(new DimensionDataStorage(new HashMap<>()));
        final UUID uuid = UUID.randomUUID();
        // Payloads sent from the client are handled as coming from this player, so NamePools
        // stores them under this uuid.
        PacketDistributor.sender = new ServerPlayer(server, server.overworld(), new GameProfile(uuid, "Steve"));
        NameLibrary.setEnabled(NameLibrary.get(ENGLISH), true);

        // A server without the mod has no channel: it gets nothing, and the manager says so.
        MC.connection = new ClientPacketListener();
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
        assertEquals(List.of(), NamePools.get(server).lists(uuid));
        MC.setScreen(new NameListsScreen(null));
        assertTrue(texts().contains("This server does not have the mod: the lists are not used here"));
        click("Done");

        // With the mod, joining sends the ticked lists.
        serverBus.post(new RegisterPayloadHandlersEvent());
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
        // Joining sends exactly the ticked lists, here English alone.
        assertEquals(NameLibrary.enabled(), NamePools.get(server).lists(uuid));
        // Changes made in the manager go when it closes.
        MC.setScreen(new NameListsScreen(null));
        assertTrue(texts().contains("This server names your new citizens from the ticked lists"));
        // Ticking Pirates changes nothing on the server until Done, which sends both ticked lists.
        clickText("Pirates", -40);
        assertEquals(1, NamePools.get(server).lists(uuid).size());
        click("Done");
        assertEquals(List.of("Medieval English", "Pirates"), NamePools.get(server).lists(uuid).stream().map(NameList::name).toList());
    }
}
