/*
 * Opens colony windows with DialogScreens::onScreenOpening listening and checks that the screen
 * put up in their place shows the window's text. It also checks that a button press or Escape
 * reaches the original window's pane handlers. Each test gives a window stub panes through panes,
 * opens it, and then works the replacement as a player would. The helpers find a widget by its
 * label (press) or by where text was drawn (clickText), and click one pixel inside it. Every
 * handler appends its pane id to pressed, so a test reads the order of presses from that list.
 */
package fr.dalnotor.client.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ldtteam.blockui.Pane;
import com.ldtteam.blockui.controls.ButtonImage;
import com.ldtteam.blockui.controls.Text;
import com.ldtteam.blockui.controls.TextField;
import com.ldtteam.blockui.views.BOWindow;
import com.ldtteam.blockui.views.Box;
import com.ldtteam.blockui.views.DropDownList;
import com.ldtteam.common.network.AbstractServerPlayMessage;
import com.ldtteam.multipiston.TileEntityMultiPiston;
import com.ldtteam.multipiston.WindowMultiPiston;
import com.ldtteam.multipiston.network.MultiPistonChangeMessage;
import com.ldtteam.structurize.blueprints.v1.Blueprint;
import com.ldtteam.structurize.storage.StructurePackMeta;
import com.minecolonies.api.blocks.AbstractBlockHut;
import com.minecolonies.api.blocks.ModBlocks;
import com.minecolonies.api.crafting.ItemStorage;
import com.minecolonies.core.client.gui.AbstractWindowSkeleton;
import com.minecolonies.core.client.gui.WindowBuildDecoration;
import com.minecolonies.core.client.gui.WindowBuildingBrowser;
import com.minecolonies.core.client.gui.WindowConfirm;
import com.minecolonies.core.client.gui.WindowDecorationController;
import com.minecolonies.core.client.gui.WindowHutGuide;
import com.minecolonies.core.client.gui.WindowReactivateBuilding;
import com.minecolonies.core.client.gui.WindowRequestDetail;
import com.minecolonies.core.client.gui.WindowSupplyStory;
import com.minecolonies.core.client.gui.WindowSchematicAnalyzer;
import com.minecolonies.core.client.gui.containers.WindowGrave;
import com.minecolonies.core.client.gui.townhall.WindowTownHallCantCreateColony;
import com.minecolonies.core.client.gui.townhall.WindowTownHallColonyManage;
import com.minecolonies.core.client.gui.townhall.WindowTownHallColonyReactivate;
import com.minecolonies.core.client.gui.townhall.WindowTownHallDeleteAbandonColony;
import com.minecolonies.api.colony.requestsystem.token.IToken;
import com.minecolonies.core.colony.requestsystem.requests.AbstractRequest;
import com.minecolonies.core.tileentities.TileEntityDecorationController;
import com.minecolonies.core.util.SchemAnalyzerUtil;
import com.mojang.authlib.GameProfile;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Tuple;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DialogsTest {
    /**
     * The single client instance; its screen, level and player are shared by every test.
     */
    static final Minecraft MC = Minecraft.getInstance();
    /**
     * Filled by the handlers that panes installs. JUnit makes a new instance for each test, so
     * each test starts with an empty list.
     */
    final List<String> pressed = new ArrayList<>();

    @BeforeAll
    static void register() {
        // Registered once for the class, so every window opened in any test passes through the
        // replacement hook.
        NeoForge.EVENT_BUS.addListener(DialogScreens::onScreenOpening);
        ModBlocks.blockHutTownHall = new AbstractBlockHut<>();
        ModBlocks.blockHutBuilder = new AbstractBlockHut<>();
    }

    @BeforeEach
    void world() {
        // Cleared so that SENT.getLast in the piston test sees only messages from that test.
        AbstractServerPlayMessage.SENT.clear();
        // A fresh level and player for each test; the piston test stores a block entity in this
        // level.
        MC.level = new ClientLevel();
        MC.player = new LocalPlayer(MC.level, new GameProfile(UUID.randomUUID(), "Steve"));
    }

    /** Gives the window a pane per id (a button, or a text pane when lines are given), recording presses. */
    <W extends BOWindow> W panes(W window, String... ids) {
        for (String id : ids) {
            // The limit of 2 keeps any later '=' inside the text. An id without '=' yields one
            // part and becomes a button.
            String[] parts = id.split("=", 2);
            // "name=text" makes a Text pane holding that line; a bare name makes a ButtonImage.
            Pane pane = window.addChild(parts.length == 2 ? new Text() : new ButtonImage());
            pane.setID(parts[0]);
            if (pane instanceof Text text) text.lines.add(Component.literal(parts[1]));
            // A handler goes on every id, text panes included, and records the id of the pane it
            // was called with.
            window.buttonHandlers.put(parts[0], b -> pressed.add(b.getID()));
        }
        return window;
    }

    GuiGraphics render() {
        GuiGraphics g = new GuiGraphics();
        // The mouse at -1,-1 is off every widget, so nothing is drawn hovered.
        MC.screen.render(g, -1, -1, 0);
        return g;
    }

    void press(String label) {
        // Takes the first widget whose shown text equals label. If none matches, the error lists
        // every text drawn, so a failing test shows which labels the screen offered.
        AbstractWidget button = MC.screen.children().stream().filter(w -> w instanceof AbstractWidget b && b.getMessage().getString().equals(label))
                .map(AbstractWidget.class::cast).findFirst().orElseThrow(() -> new AssertionError(label + " in " + render().texts()));
        // One pixel inside the top-left corner lands within the widget's bounds.
        MC.screen.mouseClicked(button.getX() + 1, button.getY() + 1, 0);
    }

    void clickText(String text) {
        // The last one drawn: an open dropdown is drawn over the rest.
        GuiGraphics.Drawn at = render().drawn.stream().filter(d -> text.equals(d.text())).reduce((a, b) -> b).orElseThrow();
        // Clicks just inside where the text was drawn, which for a dropdown entry is inside its
        // row.
        MC.screen.mouseClicked(at.x() + 1, at.y() + 1, 0);
    }

    @Test
    void containersAndDialogWindows() {
        AbstractContainerMenu menu = new AbstractContainerMenu();
        SimpleContainer grave = new SimpleContainer(1);
        grave.setItem(0, new ItemStack(Items.BOOK));
        // One grave slot holding a book, at 8,18 in the container.
        menu.slots.add(new Slot(grave, 0, 8, 18));
        MC.setScreen(new WindowGrave(menu, MC.player.getInventory(), Component.literal("Grave")));
        // The grave window is replaced by a ChestLikeScreen that keeps the very same menu object.
        assertSame(menu, assertInstanceOf(ChestLikeScreen.class, MC.screen).getMenu());

        // The title and warning panes carry text for the replacement to show; confirm and cancel
        // become its buttons.
        panes(new WindowConfirm(), "title=Really?", "warning=It can't be undone", "confirm", "cancel").open();
        assertTrue(render().texts().containsAll(List.of("Really?", "It can't be undone")));
        press("Yes");
        press("Cancel");
        // 256 is the GLFW code for Escape.
        MC.screen.keyPressed(256, 0, 0);
        // Yes goes to the window's "confirm" pane, Cancel and Escape to its "cancel" pane.
        assertEquals(List.of("confirm", "cancel", "cancel"), pressed);

        WindowTownHallColonyManage manage = panes(new WindowTownHallColonyManage(), "text1=Found a colony", "create", "cancel");
        // The colony name field is added after panes, so it has no handler and is not a button.
        TextField name = (TextField) manage.addChild(new TextField());
        name.setID("colonyname");
        manage.open();
        // After opening, focus is on the edit box standing for colonyname; the cast fails if focus
        // lands anywhere else.
        EditBox box = (EditBox) MC.screen.getFocused();
        box.setValue("Newtown");
        press("com.minecolonies.coremod.gui.colony.create");
        // The text typed into the edit box has reached the window's TextField by the time create
        // has run.
        assertEquals("Newtown", name.getText());

        panes(new WindowTownHallDeleteAbandonColony(), "warningtext=Your old colony", "pickup", "confirmdelete", "abandon").open();
        // This press records nothing in pressed; only the confirm-delete press after it reaches a
        // handler.
        press("com.minecolonies.core.founding.delete");
        press("com.minecolonies.core.gui.colony.delete.confirm");
        panes(new WindowHutGuide(), "confirm").open();
        press("com.minecolonies.coremod.gui.workerhuts.guide.confirm");
        // Entries 0 to 2 come from the confirm dialog, so this window's presses start at 3:
        // create, then confirmdelete, then the guide's confirm.
        assertEquals(List.of("create", "confirmdelete", "confirm"), pressed.subList(3, 6));

        // A request with a long display text, for WindowRequestDetail to build from.
        AbstractRequest<String> request = new AbstractRequest<>(new IToken<>() { }, "food");
        request.longDisplay = Component.literal("Wants bread");
        // Five different dialogs, each given only a cancel pane and closed with Escape.
        for (AbstractWindowSkeleton window : List.of(new WindowTownHallCantCreateColony(), new WindowTownHallColonyReactivate(),
                new WindowReactivateBuilding(BlockPos.ZERO), new WindowSupplyStory(new ItemStack(Items.BOOK)),
                new WindowRequestDetail(request, 9, null))) {
            panes(window, "cancel").open();
            // Each of these windows is replaced by a DialogScreen.
            assertInstanceOf(DialogScreen.class, MC.screen);
            MC.screen.keyPressed(256, 0, 0);
        }
        // Escape reaches the cancel pane here too, as it did for the confirm dialog; the entries
        // follow the six earlier presses.
        assertEquals(List.of("cancel", "cancel", "cancel", "cancel"), pressed.subList(6, 10));
        // After the last Escape no screen remains open.
        assertNull(MC.screen);
    }

    @Test
    void decorationControllerAndBuild() {
        TileEntityDecorationController tile = new TileEntityDecorationController(new BlockPos(5, 64, 5));
        // With this blueprint path the controller screen shows the name well2 and Level 2.
        tile.blueprintPath = "decorations/well2.blueprint";
        tile.packName = "Medieval";
        WindowDecorationController controller = panes(new WindowDecorationController(tile), "cancel", "build");
        controller.open();
        assertTrue(render().texts().containsAll(List.of("well2", "Level 2")));
        // The build pane is hidden on the original window after the screen is open.
        controller.findPaneByID("build").visible = false;
        MC.screen.tick();
        // After a tick the replacement no longer draws the hidden pane's text.
        assertFalse(render().texts().contains("build"));

        WindowBuildDecoration window = panes(new WindowBuildDecoration(tile.getBlockPos(), "Medieval", "decorations/well2", null, pos -> null), "build", "cancel");
        window.addChild(new DropDownList()).setID("worker");
        // The first entry, with an empty name, is what the dropdown button shows as Any builder;
        // Bob is index 1.
        window.builders.addAll(List.of(new Tuple<>("", BlockPos.ZERO), new Tuple<>("Bob", new BlockPos(1, 2, 3))));
        // An already completed future, so the blueprint counts as loaded on the first tick.
        window.blueprintFuture = CompletableFuture.completedFuture(null);
        // One resource entry, which shows up as "Materials (1)".
        window.resources.put("stone", new ItemStorage(new ItemStack(Items.STONE_BRICKS), 64, false));
        window.open();
        assertInstanceOf(DecorationBuildScreen.class, MC.screen);
        // Build stays inactive until a tick has run.
        assertFalse(button("com.minecolonies.coremod.gui.workerhuts.build").active);
        MC.screen.tick();
        assertTrue(render().texts().contains("Materials (1)"));
        press("Any builder");
        // clickText takes the last "Bob" drawn, which is the entry inside the open dropdown.
        clickText("Bob");
        press("com.minecolonies.coremod.gui.workerhuts.build");
        // Choosing Bob set the window's own worker DropDownList to index 1 before the build
        // handler ran.
        assertEquals(1, ((DropDownList) window.findPaneByID("worker")).selectedIndex);
        assertEquals(List.of("build"), pressed);
    }

    /**
     * Like press, but returns the Button so a test can read its active flag.
     */
    Button button(String label) {
        return MC.screen.children().stream().filter(w -> w instanceof Button b && b.getMessage().getString().equals(label))
                .map(Button.class::cast).findFirst().orElseThrow();
    }

    @Test
    void analyzerAndBrowser() {
        Blueprint blueprint = new Blueprint();
        blueprint.fileName = "tower1.blueprint";
        blueprint.filePath = Path.of("blueprints/minecolonies/medieval");
        // A static field on the analyzer: the left side gets this blueprint with one block count,
        // and the right side stays empty.
        WindowSchematicAnalyzer.selectedLeft = new SchemAnalyzerUtil.SchematicAnalyzationResult(blueprint);
        WindowSchematicAnalyzer.selectedLeft.differentBlocks.add(new ItemStorage(new ItemStack(Items.STONE_BRICKS), 12, false));
        WindowSchematicAnalyzer analyzer = new WindowSchematicAnalyzer();
        // Both sides have the same buttons, in a box each.
        Box left = (Box) analyzer.addChild(new Box());
        left.setID("left");
        left.addChild(new ButtonImage()).setID("selectright");
        // Records the parent box's id, so the test can tell which side the press came from.
        analyzer.buttonHandlers.put("selectright", b -> pressed.add(b.getParent().getID()));
        analyzer.open();
        // The path's last folder and the file name without its extension give "medieval/tower1";
        // the empty right side reads "No schematic selected".
        assertTrue(render().texts().containsAll(List.of("medieval/tower1", "No schematic selected", "12")));
        // The ▶ button is the left box's selectright pane, so pressed gets "left".
        press("▶");
        assertEquals(List.of("left"), pressed);

        AbstractBlockHut<?> hut = new AbstractBlockHut<>();
        hut.blueprintDisplayName = Component.literal("Bakery");
        // Levels 1 to 3 and the path bakery/bakery1 show as "bakery1" and "Medieval · levels 1-3".
        new WindowBuildingBrowser(hut, CompletableFuture.completedFuture(List.of(new WindowBuildingBrowser.BuildingInfo(
                new StructurePackMeta("Medieval"), "bakery/bakery1", new TreeSet<>(Set.of(1, 2, 3)), new BlockPos(9, 8, 7), false, false))), 1).open();
        // A tick lets the completed list of buildings appear before rendering.
        MC.screen.tick();
        assertTrue(render().texts().containsAll(List.of("Blueprints of Bakery", "bakery1", "Medieval · levels 1-3")));
    }

    @Test
    void multiPistonFacesRangeSpeed() {
        BlockPos pos = new BlockPos(3, 70, 3);
        TileEntityMultiPiston piston = new TileEntityMultiPiston(pos);
        piston.range = 4;
        piston.speed = 2;
        // The window reads the piston from the level at its position, so the block entity must be
        // stored first.
        MC.level.setBlockEntity(piston);
        new WindowMultiPiston(pos).open();
        assertInstanceOf(MultiPistonScreen.class, MC.screen);
        // Picking the output's face as the input swaps the two.
        clickText("Up");
        clickText("Down");
        // One press on the range button takes the sent range from 4 to 1.
        press("Range: 4 blocks");
        // Done sends a MultiPistonChangeMessage and closes the screen.
        press("Done");
        MultiPistonChangeMessage sent = (MultiPistonChangeMessage) AbstractServerPlayMessage.SENT.getLast();
        assertEquals(Direction.DOWN, sent.input);
        assertEquals(Direction.UP, sent.output);
        assertEquals(1, sent.range);
        assertEquals(2, sent.speed);
        // The client-side piston is updated as well as the message.
        assertEquals(Direction.DOWN, piston.getInput());
        assertNull(MC.screen);
    }
}
