/*
 * Tests the university's research screens and the Research rules against a fake colony with one
 * Civilian branch: root at depth 1, left and right under it at depth 2, and deep under left at
 * depth 3. world() rebuilds the client, the colony, the university with its research module window
 * and the global tree before each test, then installs that tree in the API proxy. register() hooks
 * the screen-opening listeners once, so opening MineColonies windows yields this mod's screens.
 * The first test clicks through the screens by drawn text and button label and reads messages from
 * AbstractServerPlayMessage.SENT. The second calls Research.state, abandoned and timeLeft
 * directly.
 */
package fr.dalnotor.client.university;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ldtteam.common.network.AbstractServerPlayMessage;
import com.minecolonies.api.MinecoloniesAPIProxy;
import com.minecolonies.api.colony.buildings.ModBuildings;
import com.minecolonies.api.colony.buildings.registry.BuildingEntry;
import com.minecolonies.api.research.requirements.BuildingResearchRequirement;
import com.minecolonies.api.research.util.ResearchState;
import com.minecolonies.core.client.gui.WindowResearchTree;
import com.minecolonies.core.client.gui.huts.WindowHutWorkerModulePlaceholder;
import com.minecolonies.core.client.gui.modules.building.UniversityModuleWindow;
import com.minecolonies.core.colony.ColonyView;
import com.minecolonies.core.colony.buildings.moduleviews.UniversityResearchModuleView;
import com.minecolonies.core.colony.buildings.views.AbstractBuildingView;
import com.minecolonies.core.network.messages.server.colony.building.university.TryResearchMessage;
import com.minecolonies.core.research.GlobalResearch;
import com.minecolonies.core.research.GlobalResearchBranch;
import com.minecolonies.core.research.GlobalResearchTree;
import com.minecolonies.core.research.LocalResearch;
import com.minecolonies.core.research.LocalResearchTree;
import com.mojang.authlib.GameProfile;

import fr.dalnotor.client.hut.HutScreen;
import fr.dalnotor.client.hut.HutScreens;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.crafting.SizedIngredient;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A level 2 university (of 5) whose colony has one branch: a root, two children, a grandchild. */
class ResearchTest {
    static final Minecraft MC = Minecraft.getInstance();
    /**
     * The branch id every global and local research in these tests belongs to.
     */
    static final ResourceLocation CIVIL = id("civilian");
    ColonyView colony;
    AbstractBuildingView uni;
    UniversityResearchModuleView module;
    GlobalResearchTree tree;
    LocalResearchTree local;
    /**
     * The branch's four nodes, rebuilt by world() before each test.
     */
    GlobalResearch root, left, right, deep;

    static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("minecolonies", path);
    }

    @BeforeAll
    static void register() {
        // Registered once for the class; after this, the module window opens as a HutScreen and
        // MineColonies' tree window as a ResearchTreeScreen.
        NeoForge.EVENT_BUS.addListener(HutScreens::onScreenOpening);
        NeoForge.EVENT_BUS.addListener(UniversityScreens::onScreenOpening);
    }

    @BeforeEach
    void world() {
        // Emptied first so that SENT.size() and getLast() only see this test's messages.
        AbstractServerPlayMessage.SENT.clear();
        MC.level = new ClientLevel();
        // A player with a connection; its inventory also serves the cost check in
        // startConditionsAndTimeLeft.
        MC.player = new LocalPlayer(MC.level, new GameProfile(UUID.randomUUID(), "Steve"));
        MC.player.connection = new ClientPacketListener();
        colony = new ColonyView(1, MC.level.dimension());
        colony.world = MC.level;
        local = new LocalResearchTree();
        // The colony's own research progress: tests add LocalResearch entries to mark a node
        // finished or running.
        colony.researchManager.tree = local;
        uni = new AbstractBuildingView();
        uni.colony = colony;
        uni.id = new BlockPos(10, 64, 10);
        uni.buildingType = ModBuildings.university.get();
        uni.buildingDisplayName = "com.minecolonies.building.university";
        uni.buildingLevel = 2;
        uni.buildingMaxLevel = 5;
        uni.window = new WindowHutWorkerModulePlaceholder(uni);
        colony.buildingManager.buildings.put(uni.id, uni);
        module = new UniversityResearchModuleView();
        module.buildingView = uni;
        // A producer keyed "research" whose factory returns null.
        module.producer = new BuildingEntry.ModuleProducer<>("research", () -> null);
        module.window = new UniversityModuleWindow(module);
        uni.moduleViews.add(module);

        tree = new GlobalResearchTree();
        GlobalResearchBranch branch = new GlobalResearchBranch(new TranslatableContents("Civilian", null, new Object[0]));
        // Base times by depth: 288 at depth 1 and 576 at depth 2.
        branch.baseTimes.put(1, 288);
        branch.baseTimes.put(2, 576);
        tree.branches.put(CIVIL, branch);
        root = research("root", null, 1);
        left = research("left", root, 2);
        right = research("right", root, 2);
        deep = research("deep", left, 3);
        MinecoloniesAPIProxy.getInstance().globalResearchTree = tree;
    }

    GlobalResearch research(String path, GlobalResearch parent, int depth) {
        GlobalResearch research = new GlobalResearch(id(path), CIVIL, parent == null ? null : parent.id, depth);
        // The name is the path in upper case, so the screens draw "ROOT", "LEFT", "RIGHT" and
        // "DEEP".
        research.name = new TranslatableContents(path.toUpperCase(), null, new Object[0]);
        // The child is listed on its parent as well as pointing to it, before going into the tree.
        if (parent != null) parent.children.add(research.id);
        tree.add(research);
        return research;
    }

    GuiGraphics render(int x, int y) {
        // A fresh GuiGraphics for each render, so its drawn list holds only this frame.
        GuiGraphics g = new GuiGraphics();
        MC.screen.render(g, x, y, 0);
        return g;
    }

    /** Points at a text drawn on the screen and clicks it. */
    void click(String text) {
        // The first render, with the mouse off screen, finds where the text is drawn; the second
        // puts the mouse over it before the click lands 1 px inside its corner.
        GuiGraphics.Drawn at = render(-1, -1).drawn.stream().filter(d -> text.equals(d.text())).findFirst().orElseThrow();
        render(at.x() + 1, at.y() + 1);
        MC.screen.mouseClicked(at.x() + 1, at.y() + 1, 0);
    }

    Button button(String label) {
        // Takes the first Button child with that exact label and throws when there is none.
        return MC.screen.children().stream().filter(w -> w instanceof Button b && b.getMessage().getString().equals(label))
                .map(Button.class::cast).findFirst().orElseThrow();
    }

    void press(Button button) {
        // Clicks whether or not the button is active, so a test can check that a disabled button
        // sends nothing.
        MC.screen.mouseClicked(button.getX() + 1, button.getY() + 1, 0);
    }

    TryResearchMessage lastSent() {
        // The cast fails if the last message sent is not a research message.
        return (TryResearchMessage) AbstractServerPlayMessage.SENT.getLast();
    }

    @Test
    void branchesTreeDetailsStartCancelResetAndBack() {
        local.add(new LocalResearch(root.id, CIVIL, ResearchState.FINISHED, 288));
        // Right is running at 143 of its 576 base, which the branches page shows as "3:15" left.
        local.add(new LocalResearch(right.id, CIVIL, ResearchState.IN_PROGRESS, 143));
        module.window.open();
        assertInstanceOf(HutScreen.class, MC.screen);
        List<String> page = render(-1, -1).texts();
        assertTrue(page.contains("Civilian") && page.contains("RIGHT") && page.contains("3:15"), page.toString());

        click("Civilian");
        assertInstanceOf(ResearchTreeScreen.class, MC.screen);
        // Zoomed out, the whole branch fits the view.
        MC.screen.charTyped('-', 0);
        MC.screen.charTyped('-', 0);
        // A running child keeps the finished root from being undone.
        click("ROOT");
        // The finished root shows as "Researched", and its button is inactive while a child runs.
        assertTrue(render(-1, -1).texts().contains("Researched"));
        assertFalse(button("Researched").active);
        click("RIGHT");
        press(button("Cancel research"));
        // Cancelling sends a reset for right, and the local tree marks it not started straight
        // away.
        assertTrue(lastSent().reset && lastSent().research.equals(right.id));
        assertEquals(ResearchState.NOT_STARTED, local.getResearch(CIVIL, right.id).getState());
        click("ROOT");
        press(button("Undo research"));
        // With right cancelled, root's button offers an undo, which also sends a reset.
        assertTrue(lastSent().reset && lastSent().research.equals(root.id));

        // The grandchild needs its parent: its start stays disabled and sends nothing.
        int sent = AbstractServerPlayMessage.SENT.size();
        click("DEEP");
        assertFalse(button("Start research").active);
        press(button("Start research"));
        assertEquals(sent, AbstractServerPlayMessage.SENT.size());

        click("LEFT");
        // Left is shown as startable.
        assertTrue(render(-1, -1).texts().contains("Can be started"));
        press(button("Start research"));
        assertFalse(lastSent().reset);
        assertEquals(left.id, lastSent().research);
        // Starting sends a plain request and marks left running locally.
        assertEquals(ResearchState.IN_PROGRESS, local.getResearch(CIVIL, left.id).getState());

        press(button("Back"));
        assertInstanceOf(HutScreen.class, MC.screen);
        // Back returns to the hut screen's branch list.
        assertTrue(render(-1, -1).texts().contains("Branches"));
        // MineColonies' own tree window of the university is swapped too.
        new WindowResearchTree(CIVIL, uni).open();
        assertInstanceOf(ResearchTreeScreen.class, MC.screen);
    }

    @Test
    void startConditionsAndTimeLeft() {
        local.add(new LocalResearch(root.id, CIVIL, ResearchState.FINISHED, 288));
        // Root and left are finished, so deep's parent is done.
        local.add(new LocalResearch(left.id, CIVIL, ResearchState.FINISHED, 576));
        // A level 2 university is too low for depth 3; level 3 makes it available.
        assertEquals(Research.State.TOO_LOW_UNIVERSITY, Research.state(tree, uni, deep, false, false));
        uni.buildingLevel = 3;
        assertEquals(Research.State.AVAILABLE, Research.state(tree, uni, deep, false, false));
        BuildingResearchRequirement needs = new BuildingResearchRequirement(id("mine"), 2, true);
        deep.requirements.add(needs);
        // An unfulfilled building requirement blocks it; once that is met, the two-book cost
        // blocks it until two books are in the player's inventory.
        assertEquals(Research.State.MISSING_REQUIREMENT, Research.state(tree, uni, deep, false, false));
        needs.fulfilled = true;
        deep.costs.add(new SizedIngredient(Ingredient.of(Items.BOOK), 2));
        assertEquals(Research.State.MISSING_COST, Research.state(tree, uni, deep, false, false));
        MC.player.getInventory().setItem(0, new net.minecraft.world.item.ItemStack(Items.BOOK, 2));
        assertEquals(Research.State.AVAILABLE, Research.state(tree, uni, deep, false, false));
        // Only one child of an exclusive parent may be researched.
        root.onlyChild = true;
        // Left is already finished under the exclusive root, so right counts as abandoned, and
        // left does not.
        assertTrue(Research.abandoned(tree, uni, right, false));
        assertTrue(Research.abandoned(tree, uni, deep, true));
        assertFalse(Research.abandoned(tree, uni, left, false));

        // Progress 276 of 576 reads "2:15" and 436 reads "1:00".
        assertEquals("2:15", Research.timeLeft(tree, left, 576 - 300));
        assertEquals("1:00", Research.timeLeft(tree, left, 576 - 140));
        left.instant = true;
        // An instant research reads "0:00" even with no progress.
        assertEquals("0:00", Research.timeLeft(tree, left, 0));
    }
}
