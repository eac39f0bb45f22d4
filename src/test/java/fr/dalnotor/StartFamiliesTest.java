/*
 * Drives a client booted through Start, opening each colony-mod window and checking that the mod's
 * replacement screen takes its place and that one action sends the expected message or changes
 * state. All tests share the static client, the colony set up by the start, and the record of sent
 * server messages; fresh() clears the screen and that record before each test. The helpers find a
 * target by rendering into a GuiGraphics that records each drawn text, fill and widget, then click
 * one pixel inside its top-left corner. A few tests add buildings, research, packs or graves to
 * the shared state and leave them there for the tests that follow.
 */
package fr.dalnotor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ldtteam.common.network.AbstractServerPlayMessage;
import com.ldtteam.domumornamentum.block.ModBlocks;
import com.ldtteam.domumornamentum.client.screens.ArchitectsCutterScreen;
import com.ldtteam.domumornamentum.container.ArchitectsCutterContainer;
import com.ldtteam.multipiston.TileEntityMultiPiston;
import com.ldtteam.multipiston.WindowMultiPiston;
import com.ldtteam.multipiston.network.MultiPistonChangeMessage;
import com.ldtteam.structurize.blueprints.v1.Blueprint;
import com.ldtteam.structurize.client.gui.WindowExtendedBuildTool;
import com.ldtteam.structurize.network.messages.BuildToolPlacementMessage;
import com.ldtteam.structurize.storage.StructurePackMeta;
import com.ldtteam.structurize.storage.StructurePacks;
import com.ldtteam.structurize.storage.SurvivalBlueprintHandler;
import com.ldtteam.structurize.storage.SurvivalBlueprintHandlers;
import com.minecolonies.api.MinecoloniesAPIProxy;
import com.minecolonies.api.colony.buildings.ModBuildings;
import com.minecolonies.api.colony.buildings.registry.BuildingEntry;
import com.minecolonies.api.items.component.BuildingId;
import com.minecolonies.api.items.component.ColonyId;
import com.minecolonies.core.client.gui.WindowBuildBuilding;
import com.minecolonies.core.client.gui.citizen.MainWindowCitizen;
import com.minecolonies.core.client.gui.huts.WindowHutWorkerModulePlaceholder;
import com.minecolonies.core.client.gui.map.WindowColonyMap;
import com.minecolonies.core.client.gui.modules.building.UniversityModuleWindow;
import com.minecolonies.core.client.gui.questlog.WindowQuestLog;
import com.minecolonies.core.colony.CitizenDataView;
import com.minecolonies.core.colony.buildings.moduleviews.BuildingResourcesModuleView;
import com.minecolonies.core.colony.buildings.moduleviews.UniversityResearchModuleView;
import com.minecolonies.core.colony.buildings.views.AbstractBuildingView;
import com.minecolonies.core.colony.buildings.workerbuildings.BuildingBuilder;
import com.minecolonies.core.colony.managers.GraveManager;
import com.minecolonies.core.items.ItemResourceScroll;
import com.minecolonies.core.network.messages.server.ClickGuiButtonTriggerMessage;
import com.minecolonies.core.network.messages.server.colony.TeamColonyColorChangeMessage;
import com.minecolonies.core.network.messages.server.colony.building.ChangeDeliveryPriorityMessage;
import com.minecolonies.core.network.messages.server.colony.building.university.TryResearchMessage;
import com.minecolonies.core.research.GlobalResearch;
import com.minecolonies.core.research.GlobalResearchBranch;
import com.minecolonies.core.research.GlobalResearchTree;
import com.minecolonies.core.research.LocalResearchTree;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;

import fr.dalnotor.client.buildtool.BuildToolScreen;
import fr.dalnotor.client.citizen.CitizenScreen;
import fr.dalnotor.client.dialog.MultiPistonScreen;
import fr.dalnotor.client.domum.CutterScreen;
import fr.dalnotor.client.hut.BuildScreen;
import fr.dalnotor.client.hut.HutScreen;
import fr.dalnotor.client.hud.ResourceHudLayer;
import fr.dalnotor.client.locate.LocateBeams;
import fr.dalnotor.client.names.NameLibrary;
import fr.dalnotor.client.names.NameListsScreen;
import fr.dalnotor.client.townhall.ColonyGuideScreen;
import fr.dalnotor.client.townhall.ColonyMapScreen;
import fr.dalnotor.client.townhall.QuestLogScreen;
import fr.dalnotor.client.townhall.TownHallPage;
import fr.dalnotor.client.townhall.TownHallScreen;
import fr.dalnotor.client.townhall.TownHallScreens;
import fr.dalnotor.client.university.ResearchTreeScreen;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Camera;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.fml.startup.Start;
import net.neoforged.neoforge.client.event.ClientChatReceivedEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Matrix4f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/** From the start, each family's colony-mod window opens as the mod's screen, and one of its actions works. */
class StartFamiliesTest {
    /**
     * Static, so JUnit creates one temporary directory for the whole class, before start() runs.
     */
    @TempDir
    static Path game;

    @BeforeAll
    static void start() throws Exception {
        // Set before the start, so the game directory the started client sees is this temporary
        // one.
        System.setProperty("gameDir", game.toString());
        Start.start();
    }

    @BeforeEach
    void fresh() {
        // Each test opens its own window from no screen and reads only the messages it caused.
        Start.MC.setScreen(null);
        AbstractServerPlayMessage.SENT.clear();
    }

    private static GuiGraphics draw() {
        GuiGraphics g = new GuiGraphics();
        // The mouse at (−1, −1) hovers over nothing, so the recorded drawing carries no hover
        // tooltip.
        Start.MC.screen.render(g, -1, -1, 0);
        return g;
    }

    /** Clicks the last place where the text was drawn. */
    private static void clickText(String text) {
        // reduce((a, b) -> b) keeps the last draw of the text, the one painted on top when the
        // same text appears twice; the failure message renders again to list every text shown.
        GuiGraphics.Drawn at = draw().drawn.stream().filter(d -> text.equals(d.text())).reduce((a, b) -> b)
                .orElseThrow(() -> new AssertionError(text + " in " + draw().texts()));
        // Renders once with the mouse over the point before clicking, so state a screen sets while
        // drawing, such as the hovered row, matches the click; the release then ends any drag the
        // click began.
        Start.MC.screen.render(new GuiGraphics(), at.x() + 1, at.y() + 1, 0);
        Start.MC.screen.mouseClicked(at.x() + 1, at.y() + 1, 0);
        Start.MC.screen.mouseReleased(at.x() + 1, at.y() + 1, 0);
    }

    /** Clicks the widget showing that label or tooltip. */
    private static void press(String label) {
        draw();
        // A widget matches on its exact label or on a tooltip that begins with the label, so an
        // icon button is found by its tooltip; the first visible match in child order is clicked.
        AbstractWidget w = Start.MC.screen.children().stream().filter(c -> c instanceof AbstractWidget b && b.visible
                        && (b.getMessage().getString().equals(label) || b.getTooltip() != null && b.getTooltip().message.getString().startsWith(label)))
                .map(AbstractWidget.class::cast).findFirst().orElseThrow(() -> new AssertionError(label + " in " + draw().texts()));
        Start.MC.screen.mouseClicked(w.getX() + 1, w.getY() + 1, 0);
    }

    private static <T> T sent(Class<T> type) {
        // The last message of that type wins, since the record keeps everything sent since
        // fresh().
        return AbstractServerPlayMessage.SENT.stream().filter(type::isInstance).map(type::cast).reduce((a, b) -> b)
                .orElseThrow(() -> new AssertionError("nothing sent of " + type.getSimpleName()));
    }

    private static void tick(int times) {
        for (int i = 0; i < times; i++) NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** A key press, seen by the mod on the next client tick. */
    private static void key(int key) {
        // KeyMapping.click only counts a press on the mapping; the mod sees it when it handles the
        // next client tick, so one tick is posted.
        KeyMapping.click(InputConstants.Type.KEYSYM.getOrCreate(key));
        tick(1);
    }

    /**
     * Gives a bare building view the colony, position, type, level 1 of 5 and a placeholder
     * window, and registers it in the colony's building map at pos, so lookups by position find
     * it.
     */
    private static <B extends AbstractBuildingView> B hut(B hut, BuildingEntry type, BlockPos pos) {
        hut.colony = Start.colony;
        hut.id = pos;
        hut.buildingType = type;
        hut.buildingDisplayName = type.getTranslationKey();
        hut.buildingLevel = 1;
        hut.buildingMaxLevel = 5;
        hut.window = new WindowHutWorkerModulePlaceholder(hut);
        Start.colony.buildingManager.buildings.put(pos, hut);
        return hut;
    }

    @Test
    void citizen() {
        new MainWindowCitizen(Start.colony.getCitizen(1)).open();
        assertInstanceOf(CitizenScreen.class, Start.MC.screen);
        assertTrue(draw().texts().contains("Ada Stone"));
        // The requests link sends a button trigger for the request tab and leaves the citizen
        // screen open.
        clickText("None »");
        assertEquals("requestTab", sent(ClickGuiButtonTriggerMessage.class).buttonId);
        assertInstanceOf(CitizenScreen.class, Start.MC.screen);
    }

    @Test
    void hut() {
        Start.restaurant.openGui(false);
        assertInstanceOf(HutScreen.class, Start.MC.screen);
        // Raising the priority sends an upward change and redraws the new value.
        press("+");
        assertTrue(sent(ChangeDeliveryPriorityMessage.class).up);
        assertTrue(draw().texts().contains("Priority 1"));
    }

    /** A builder's hut with no worker in the colony does not keep the build window from opening. */
    @Test
    void buildWindowBesideABuildersHutWithNoWorker() {
        // A builder's hut whose view has no worker name is put into the colony before the build
        // window opens.
        hut(new BuildingBuilder.View(), ModBuildings.builder.get(), new BlockPos(0, 64, -12));
        new WindowBuildBuilding(Start.colony, Start.restaurant).open();
        assertInstanceOf(BuildScreen.class, Start.MC.screen);
    }

    @Test
    void townHallAndGuide() {
        Start.townHall.openGui(false);
        assertInstanceOf(TownHallScreen.class, Start.MC.screen);
        // Opens the colour choice, where picking Red sends the ordinal of ChatFormatting.RED.
        press("Colour: White");
        clickText("Red");
        assertEquals(ChatFormatting.RED.ordinal(), sent(TeamColonyColorChangeMessage.class).colorOrdinal);

        Start.MC.setScreen(null);
        // With no screen open, the G mapping opens the guide on the next tick.
        key(GLFW.GLFW_KEY_G);
        assertInstanceOf(ColonyGuideScreen.class, Start.MC.screen);
    }

    /** Clicks the town hall screen's tab of that page, in the row above its 320 px frame. */
    private static void tab(TownHallPage page) {
        // Tabs are 27 px apart from the frame's left edge and clicked 13 px in, at y = 20, e.g. on
        // a 480 px wide screen the tab with ordinal 2 is clicked at x = 80 + 54 + 13 = 147.
        Start.MC.screen.mouseClicked((Start.MC.screen.width - 320) / 2 + 27 * page.ordinal() + 13, 20, 0);
    }

    /** The pages, the map and the quest log on the start's own data, with the family still on. */
    @Test
    void townHallPagesMapAndQuestLog() {
        Start.townHall.openGui(false);
        tab(TownHallPage.STATS);
        List<String> stats = draw().texts();
        // Takes the stats texts from "1/1" through the first "0", so the check also holds their
        // drawing order.
        assertEquals(List.of("1/1", "Unemployed", "1", "Children", "0"), stats.subList(stats.indexOf("1/1"), stats.indexOf("0") + 1));
        tab(TownHallPage.CITIZENS);
        EditBox search = Start.MC.screen.children().stream().filter(EditBox.class::isInstance).map(EditBox.class::cast).findFirst().orElseThrow();
        Start.MC.screen.mouseClicked(search.getX() + 1, search.getY() + 1, 0);
        // Types "bran" into the focused search box; the tick that follows lets the screen apply
        // the filter before drawing.
        for (char c : "bran".toCharArray()) Start.MC.screen.charTyped(c, 0);
        Start.MC.screen.tick();
        assertTrue(draw().texts().contains("Bran Miller"));

        new WindowColonyMap(Start.townHall, true).open();
        assertInstanceOf(ColonyMapScreen.class, Start.MC.screen);
        // The cook's marker is 6 px and blue, the jobless one's 4 px and grey.
        List<String> markers = draw().drawn.stream().filter(d -> d.kind().equals("fill") && (d.color() == 0xFF55AAFF || d.color() == 0xFFAAAAAA))
                .map(d -> d.width() + "x" + d.height()).toList();
        assertEquals(List.of("6x6", "4x4"), markers);
        new WindowQuestLog(Start.colony).open();
        assertInstanceOf(QuestLogScreen.class, Start.MC.screen);
        // No screen of this family failed along the way, so the family is still on.
        assertTrue(TownHallScreens.enabled());
    }

    @Test
    void university() {
        ResourceLocation civil = ResourceLocation.fromNamespaceAndPath("minecolonies", "civilian");
        // Builds a one-branch global research tree with a single root research and installs it,
        // with an empty local tree for the colony, so the university window has one branch and one
        // research to show.
        GlobalResearchTree tree = new GlobalResearchTree();
        tree.branches.put(civil, new GlobalResearchBranch(new TranslatableContents("Civilian", null, new Object[0])));
        GlobalResearch root = new GlobalResearch(ResourceLocation.fromNamespaceAndPath("minecolonies", "root"), civil, null, 1);
        root.name = new TranslatableContents("ROOT", null, new Object[0]);
        tree.add(root);
        MinecoloniesAPIProxy.getInstance().globalResearchTree = tree;
        Start.colony.researchManager.tree = new LocalResearchTree();
        // A plain building view stands for the university; the research module view is tied to it
        // and given its own window, which the test opens.
        AbstractBuildingView university = hut(new AbstractBuildingView(), ModBuildings.university.get(), new BlockPos(-12, 64, 0));
        UniversityResearchModuleView research = new UniversityResearchModuleView();
        research.buildingView = university;
        research.producer = new BuildingEntry.ModuleProducer<>("research", () -> null);
        research.window = new UniversityModuleWindow(research);
        university.moduleViews.add(research);

        research.window.open();
        assertInstanceOf(HutScreen.class, Start.MC.screen);
        // Clicking the branch name moves to the research tree screen, where choosing ROOT and
        // starting it sends a research request carrying the root's id.
        clickText("Civilian");
        assertInstanceOf(ResearchTreeScreen.class, Start.MC.screen);
        clickText("ROOT");
        press("Start research");
        assertEquals(root.id, sent(TryResearchMessage.class).research);
    }

    @Test
    void buildTool() {
        // One selected pack holding a single 1×1×1 town hall blueprint and one survival handler
        // marked true, so Place sends the placement straight to that handler without asking.
        StructurePacks.selectedPack = new StructurePackMeta("Medieval");
        StructurePacks.PACK_METAS.put("Medieval", StructurePacks.selectedPack);
        Blueprint hall = new Blueprint();
        hall.fileName = "townhall";
        hall.filePath = Path.of("fundamentals");
        hall.sizeX = hall.sizeY = hall.sizeZ = 1;
        StructurePacks.BLUEPRINTS.put("Medieval:fundamentals/townhall.blueprint", hall);
        SurvivalBlueprintHandlers.HANDLERS.add(new SurvivalBlueprintHandler("builder", Component.literal("Builder"), true));

        new WindowExtendedBuildTool(new BlockPos(20, 64, 20), 1, Start.MC.level.registryAccess()).open();
        assertInstanceOf(BuildToolScreen.class, Start.MC.screen);
        // A tick before each press lets the screen update the list it shows, as the build tool's
        // own tests also do.
        Start.MC.screen.tick();
        press("Fundamentals");
        Start.MC.screen.tick();
        press("townhall");
        press("Place");
        assertEquals("fundamentals/townhall.blueprint", sent(BuildToolPlacementMessage.class).blueprintPath);
        // The screen closes once the placement is sent.
        assertNull(Start.MC.screen);
    }

    @Test
    void cutter() {
        // A fresh game mode records the container button clicks the cutter screen sends.
        Start.MC.gameMode = new MultiPlayerGameMode();
        // Gives the group's translation key its label and puts one item in the group, so the
        // cutter shows a clickable "Pillars" group.
        Language.getInstance().table.put("cuttergroup.domum_ornamentum.pillars", "Pillars");
        ModBlocks.getInstance().itemGroups.put(ResourceLocation.fromNamespaceAndPath("domum_ornamentum", "pillars"),
                List.of(new ItemStack(new BlockItem(new Block(), new Item.Properties()))));
        ArchitectsCutterContainer menu = new ArchitectsCutterContainer(7, Start.MC.player.getInventory());
        Start.MC.setScreen(new ArchitectsCutterScreen(menu, Start.MC.player.getInventory(), Component.literal("Cutter")));
        assertInstanceOf(CutterScreen.class, Start.MC.screen);
        clickText("Pillars");
        // The first recorded click carries the menu's container id 7 in its first element.
        assertEquals(7, Start.MC.gameMode.buttonClicks.get(0)[0]);
    }

    @Test
    void dialogs() {
        BlockPos pos = new BlockPos(3, 70, 3);
        TileEntityMultiPiston piston = new TileEntityMultiPiston(pos);
        piston.range = 4;
        Start.MC.level.setBlockEntity(piston);
        new WindowMultiPiston(pos).open();
        assertInstanceOf(MultiPistonScreen.class, Start.MC.screen);
        // Up then Down: only the last choice, Down, is sent when Done is pressed, and the dialog
        // then closes.
        clickText("Up");
        clickText("Down");
        press("Done");
        assertEquals(Direction.DOWN, sent(MultiPistonChangeMessage.class).input);
        assertNull(Start.MC.screen);
    }

    @Test
    void hudPinsTheHeldScrollsBuilder() throws Exception {
        BlockPos pos = new BlockPos(0, 64, 12);
        // A builder's hut at pos with a worker name and a resources module, and a resource scroll
        // stamped with the colony and that position held in the off hand, give J a builder to pin.
        BuildingBuilder.View builder = hut(new BuildingBuilder.View(), ModBuildings.builder.get(), pos);
        builder.workerName = "Bran Miller";
        builder.moduleViews.add(new BuildingResourcesModuleView());
        ItemStack scroll = new ItemStack(new ItemResourceScroll(new Item.Properties()));
        new ColonyId(Start.colony.getID(), Start.colony.getDimension()).writeToItemStack(scroll);
        new BuildingId(pos).writeToItemStack(scroll);
        Start.MC.player.setItemInHand(InteractionHand.OFF_HAND, scroll);

        key(GLFW.GLFW_KEY_J);
        assertEquals("Pinned Bran Miller to the HUD", Start.MC.gui.overlayMessage.getString());
        // The pin is saved to the config file with the hut's coordinates 0, 64 and 12 separated by
        // bars.
        assertTrue(Files.readString(FMLPaths.CONFIGDIR.get().resolve("dalnotor-pinned.json")).contains("|0|64|12"));
        tick(10);
        GuiGraphics g = new GuiGraphics();
        // Draws the HUD layer straight from the layer registry, with a partial tick of 1.
        Start.layers.layers.get(ResourceHudLayer.ID).render(g, t -> 1f);
        assertTrue(g.texts().contains("Bran Miller"));
    }

    /** The vertices of the beams of that colour drawn this frame (8 a beam). */
    private static long beam(int colour) {
        // Places the camera at (0, 64, 0), clears the recorded vertices and posts the
        // translucent-blocks render stage, so only this frame's beam vertices are counted.
        Camera camera = new Camera();
        camera.position = new Vec3(0, 64, 0);
        Start.MC.renderBuffers().bufferSource().drawn.clear();
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS,
                new PoseStack(), new Matrix4f(), t -> 1f, camera));
        // The colour is forced to full alpha before comparing, so a colour constant written
        // without alpha still matches the drawn ARGB; one beam gives 8.
        return Start.MC.renderBuffers().bufferSource().drawn.stream().filter(v -> v.argb() == (colour | 0xFF000000)).count();
    }

    @Test
    void beamsFromTheHutScreenAndAGrave() {
        ((CitizenDataView) Start.colony.getCitizen(1)).position = new BlockPos(12, 64, 30);
        Start.restaurant.openGui(false);
        press("Locate occupants");
        assertEquals(8, beam(LocateBeams.CITIZEN_COLOUR));

        // An empty grave manager is ticked first, then a grave at (−20, 64, 0) is added and ticked
        // again, so the grave appears between two runs of ticks; the overlay notice and one death
        // beam follow.
        GraveManager graves = new GraveManager();
        Start.colony.graveManager = graves;
        tick(20);
        graves.graves.put(new BlockPos(-20, 64, 0), false);
        tick(20);
        assertTrue(Start.MC.gui.overlayMessage.getString().endsWith("died: a beam marks the grave"));
        assertEquals(8, beam(LocateBeams.DEATH_COLOUR));
    }

    @Test
    void theBuildersCompletionLineLocatesTheHut() {
        // A builder's completion chat line whose hover text carries the position 10, 64, 40;
        // posting it lets the mod give the line a click event that runs its locate command.
        Component line = Component.literal("[Builder] ").append(Component.translatable("entity.builder.messagebuildcomplete", "Forge")
                .withStyle(s -> s.withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                        Component.translatable("message.positiondist", 10, 64, 40)))));
        ClickEvent click = NeoForge.EVENT_BUS.post(new ClientChatReceivedEvent.System(line, false)).getMessage().getStyle().getClickEvent();
        assertEquals("/dalnotor locate 10 64 40", click.value());
        // substring(1) drops the leading slash, since the dispatcher takes the command without it.
        Start.COMMANDS.execute(click.value().substring(1), new CommandSourceStack());
        assertTrue(Start.MC.gui.overlayMessage.getString().startsWith("Locating Forge"));
        assertEquals(8, beam(LocateBeams.BUILDING_COLOUR));
    }

    @Test
    void namesFromTheSettingsKey() throws Exception {
        // K opens the settings; pressing the client config file and then the name lists button
        // reaches the name lists screen.
        key(GLFW.GLFW_KEY_K);
        press("dalnotor-client.toml");
        press("Manage name lists...");
        assertInstanceOf(NameListsScreen.class, Start.MC.screen);
        GuiGraphics.Drawn english = draw().drawn.stream().filter(d -> "Medieval English".equals(d.text())).findFirst().orElseThrow();
        // The row's toggle is clicked 40 px left of the list's name; the choice is then in effect
        // and saved to the names file.
        Start.MC.screen.mouseClicked(english.x() - 40, english.y() + 2, 0);
        assertTrue(NameLibrary.isEnabled(NameLibrary.get("pack:dalnotor:medieval_english")));
        assertTrue(Files.readString(FMLPaths.CONFIGDIR.get().resolve("dalnotor-names.json")).contains("pack:dalnotor:medieval_english"));
    }
}
