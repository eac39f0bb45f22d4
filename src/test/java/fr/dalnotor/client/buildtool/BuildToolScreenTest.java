/*
 * Runs the mod's build tool screen through a Rig: browsing categories, choosing a blueprint,
 * rotating, mirroring and moving the preview, and placing it, cancelling, handing it to a caller
 * in pick mode, showing its contents and switching style. The shared preview under the key
 * "blueprint" in RenderingCache carries the choice between screens, and each test checks how it is
 * left. StructurePacks' static pack and blueprint maps are filled per test; each test starts from
 * its own new Rig.
 */
package fr.dalnotor.client.buildtool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ldtteam.common.network.AbstractServerPlayMessage;
import com.ldtteam.structurize.api.RotationMirror;
import com.ldtteam.structurize.blueprints.v1.Blueprint;
import com.ldtteam.structurize.client.gui.WindowExtendedBuildTool;
import com.ldtteam.structurize.network.messages.BuildToolPlacementMessage;
import com.ldtteam.structurize.network.messages.BuildToolPlacementMessage.HandlerType;
import com.ldtteam.structurize.network.messages.SyncPreviewCacheToServer;
import com.ldtteam.structurize.storage.StructurePacks;
import com.ldtteam.structurize.storage.rendering.RenderingCache;
import com.ldtteam.structurize.storage.rendering.types.BlueprintPreviewData;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class BuildToolScreenTest {
    /**
     * The tool's start position, where a chosen preview is placed before it is moved.
     */
    static final BlockPos POS = new BlockPos(10, 64, 10);

    /** Opens the build tool on the pack (a town hall in fundamentals) and chooses the town hall. */
    private static Blueprint choose(Rig rig, String pack, WindowExtendedBuildTool window) {
        StructurePacks.selectedPack = Rig.pack(pack);
        // An existing town hall is reused, so choosing twice in the same pack, as handlerChoice
        // does, still yields the blueprint assertSame compares against.
        Blueprint hall = StructurePacks.BLUEPRINTS.containsKey(pack + ":fundamentals/townhall.blueprint")
                ? StructurePacks.BLUEPRINTS.get(pack + ":fundamentals/townhall.blueprint") : Rig.blueprint(pack, "fundamentals", "townhall", 2);
        window.open();
        assertInstanceOf(BuildToolScreen.class, rig.mc.screen);
        // A tick before each press lets the screen show the listing for the pack or category just
        // opened.
        rig.tick(1);
        rig.press("Fundamentals");
        rig.tick(1);
        rig.press("townhall");
        // Choosing a blueprint installs it as the shared preview.
        assertSame(hall, RenderingCache.BLUEPRINTS.get("blueprint").getBlueprint());
        return hall;
    }

    @Test
    void browseChooseMoveAndPlaceWithTheOneSurvivalHandler() {
        Rig rig = new Rig();
        // Only the builder handler is marked true, so Place goes straight to it without a choice.
        Rig.blueprint("Stone", "storage/small", "shed", 1);
        Rig.handler("builder", true);
        Rig.handler("other", false);
        StructurePacks.selectedPack = Rig.pack("Stone");
        new WindowExtendedBuildTool(POS, 1, rig.mc.level.registryAccess()).open();
        rig.tick(1);
        rig.press("Storage");
        rig.tick(1);
        rig.press("Small");
        rig.tick(1);
        assertTrue(rig.shows("shed"));
        // Two Backs return from Small to the pack's root before the tool is closed and reopened to
        // choose the town hall.
        rig.press("Back");
        rig.press("Back");
        rig.mc.screen.onClose();

        choose(rig, "Stone", new WindowExtendedBuildTool(POS, 1, rig.mc.level.registryAccess()));
        rig.press("↻");
        rig.press("⇄");
        rig.press("↑");
        rig.press("▲");
        BlueprintPreviewData preview = RenderingCache.BLUEPRINTS.get("blueprint");
        assertEquals(RotationMirror.MIR_R90, preview.getRotationMirror());
        // From (10, 64, 10) the two moves raise y by 1 and z by 1, and rotating then mirroring
        // gives MIR_R90.
        assertEquals(new BlockPos(10, 65, 11), preview.getPos());

        rig.press("Place");
        BuildToolPlacementMessage placed = rig.sent(BuildToolPlacementMessage.class);
        assertEquals(HandlerType.Survival, placed.type);
        assertEquals("builder", placed.handlerId);
        assertEquals("Stone", placed.structurePackId);
        assertEquals("fundamentals/townhall.blueprint", placed.blueprintPath);
        assertEquals(new BlockPos(10, 65, 11), placed.pos);
        assertEquals(RotationMirror.MIR_R90, placed.rotationMirror);
        assertNull(rig.mc.screen);
        // Placing clears the shared preview.
        assertNull(RenderingCache.BLUEPRINTS.get("blueprint"));
    }

    @Test
    void cancelClearsThePreview() {
        Rig rig = new Rig();
        choose(rig, "Cancel", new WindowExtendedBuildTool(POS, 1, rig.mc.level.registryAccess()));
        rig.press("Cancel");
        assertNull(rig.mc.screen);
        assertNull(RenderingCache.BLUEPRINTS.get("blueprint"));
        SyncPreviewCacheToServer sync = rig.sent(SyncPreviewCacheToServer.class);
        assertNull(sync.data.getBlueprint());
        // Cancelling tells the server the preview is empty: no blueprint, at BlockPos.ZERO.
        assertEquals(BlockPos.ZERO, sync.data.getPos());
    }

    @Test
    void pickModeHandsTheBlueprintToTheCaller() {
        Rig rig = new Rig();
        List<Object> picked = new ArrayList<>();
        // The callback collects each (window, blueprint) pair it gets, so the test can check the
        // caller received exactly one.
        WindowExtendedBuildTool caller = new WindowExtendedBuildTool(POS, 1, (w, b) -> picked.add(List.of(w, b)), null,
                rig.mc.level.registryAccess());
        Blueprint hall = choose(rig, "Pick", caller);
        rig.press("Place");
        assertEquals(List.of(List.of(caller, hall)), picked);
        // Pick mode hands the blueprint over without sending any placement.
        assertTrue(AbstractServerPlayMessage.SENT.isEmpty());
    }

    @Test
    void contentsAndStyleSwitch() throws InterruptedException {
        Rig rig = new Rig();
        choose(rig, "Brick", new WindowExtendedBuildTool(POS, 1, rig.mc.level.registryAccess()));
        BuildToolScreen tool = (BuildToolScreen) rig.mc.screen;
        // Pressed by its translation key, the label shown when the key has no translation.
        rig.press("com.ldtteam.structurize.gui.scantool.showres");
        assertInstanceOf(ContentsScreen.class, rig.mc.screen);
        assertTrue(rig.render().texts().containsAll(List.of(new ItemStack(Items.STONE).getHoverName().getString(), "2")));
        rig.press("Back");
        // Back returns to the very same tool screen, with its state kept.
        assertSame(tool, rig.mc.screen);

        Rig.pack("Wood").desc = "Timber frames";
        rig.press("Switch style");
        assertInstanceOf(PackScreen.class, rig.mc.screen);
        // The pack list loads off the main thread, so the test polls up to 100 times, 10 ms apart
        // with a tick each, about one second at most, until "Loading..." is gone.
        for (int i = 0; i < 100 && rig.shows("Loading..."); i++) {
            Thread.sleep(10);
            rig.tick(1);
        }
        assertTrue(rig.shows("Timber frames"));
        rig.clickText("Wood");
        assertEquals("Wood", StructurePacks.getSelectedPack().getName());
        assertInstanceOf(BuildToolScreen.class, rig.mc.screen);
        // The preview stays at the tool's position across the style switch.
        assertEquals(POS, RenderingCache.BLUEPRINTS.get("blueprint").getPos());
    }

    /** Survival: none registered (error and message), none matching (error only), several (a choice); creative: always a choice. */
    @Test
    void handlerChoice() {
        Rig rig = new Rig();
        choose(rig, "Rules", new WindowExtendedBuildTool(POS, 1, rig.mc.level.registryAccess()));
        rig.press("Place");
        // With no survival handler registered, Place plays the refusal sound and posts the
        // no-handler chat line.
        assertEquals(List.of(SoundEvents.VILLAGER_NO), rig.player.soundsPlayed);
        assertEquals("structurize.gui.no.survival.handler", rig.mc.gui.getChat().messages.get(0).getString());

        Rig.handler("nope", false);
        rig.press("Place");
        assertEquals(2, rig.player.soundsPlayed.size());
        // A handler that does not match plays the sound again but adds no chat line, leaving one.
        assertEquals(1, rig.mc.gui.getChat().messages.size());

        Rig.handler("a", true);
        Rig.handler("b", true);
        rig.press("Place");
        // Two matching handlers bring up a choice with a button for each; picking b sends the
        // placement to b and closes the tool.
        rig.widget("By a");
        rig.press("By b");
        assertEquals("b", rig.sent(BuildToolPlacementMessage.class).handlerId);
        assertNull(rig.mc.screen);

        choose(rig, "Rules", new WindowExtendedBuildTool(POS, 1, rig.mc.level.registryAccess()));
        rig.player.creative = true;
        rig.press("Place");
        rig.widget("By a");
        rig.widget("structurize.gui.buildtool.pretty");
        rig.press("structurize.gui.buildtool.complete");
        BuildToolPlacementMessage complete = rig.sent(BuildToolPlacementMessage.class);
        assertEquals(HandlerType.Complete, complete.type);
        assertEquals("", complete.handlerId);
        // In creative the choice also offers the pretty and complete modes; complete sends a
        // Complete placement with an empty handler id and leaves the tool open.
        assertInstanceOf(BuildToolScreen.class, rig.mc.screen);
    }
}
