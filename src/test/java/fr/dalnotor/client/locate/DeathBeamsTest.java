/*
 * Checks that graves appearing in a known colony's grave manager get red death beams with an
 * action-bar notice naming the dead citizen, and that the DEATH_BEAMS option stops new ones. One
 * test runs the whole sequence in order: config load, listener registration, a colony with two
 * citizens and one grave, then tick batches as graves are added. It ends with a HUD render and a
 * level render that count what is drawn. The name comes from a loaded grave block entity or from a
 * citizen who left the colony view between scans.
 */
package fr.dalnotor.client.locate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.minecolonies.api.colony.GraveData;
import com.minecolonies.core.colony.CitizenDataView;
import com.minecolonies.core.colony.ColonyManager;
import com.minecolonies.core.colony.ColonyView;
import com.minecolonies.core.colony.managers.GraveManager;
import com.minecolonies.core.tileentities.TileEntityGrave;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;

import fr.dalnotor.config.HudConfig;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Death beams: graves that appear in a colony the client already knows get a red labelled beam. */
class DeathBeamsTest {

    /**
     * Per-instance, since the only test sets the gameDir property itself.
     */
    @TempDir
    Path gameDir;

    private final Minecraft mc = Minecraft.getInstance();

    /**
     * Posts twenty client ticks in a row; each step of the test waits for one such batch before
     * checking.
     */
    private static void scan() {
        for (int i = 0; i < 20; i++) {
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        }
    }

    @Test
    void newGravesGetARedLabelledBeamOldOnesComeSilentlyAndTheOptionTurnsThemOff() {
        System.setProperty("gameDir", gameDir.toString());
        final IEventBus modBus = BusBuilder.builder().build();
        new ModContainer("dalnotor", modBus).registerConfig(ModConfig.Type.CLIENT, HudConfig.SPEC);
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.CLIENT, FMLPaths.CONFIGDIR.get());
        // As the client entry registers them.
        modBus.addListener(LocateBeams::registerLayer);
        NeoForge.EVENT_BUS.addListener(LocateBeams::onClientTick);
        NeoForge.EVENT_BUS.addListener(DeathBeams::onClientTick);
        NeoForge.EVENT_BUS.addListener(DeathBeams::onLoggingOut);
        NeoForge.EVENT_BUS.addListener(LocateBeams::onLoggingOut);
        NeoForge.EVENT_BUS.addListener(LocateBeams::onRenderLevel);
        // The HUD layer is taken from the registration event by its id so it can be rendered
        // directly at the end.
        final var layer = modBus.post(new RegisterGuiLayersEvent()).layers.get(LocateBeams.LAYER_ID);

        mc.level = new ClientLevel();
        mc.player = new LocalPlayer(mc.level, new GameProfile(UUID.randomUUID(), "Dev"));
        final ColonyView colony = new ColonyView(1, mc.level.dimension());
        final GraveManager graves = new GraveManager();
        colony.graveManager = graves;
        colony.citizens.put(1, new CitizenDataView(1, "Alice"));
        colony.citizens.put(2, new CitizenDataView(2, "Bob"));
        graves.graves.put(new BlockPos(5, 64, 5), false);
        ColonyManager.INSTANCE.colonyViews.add(colony);

        // The first scan is the first sighting of the colony, so its existing grave is taken in
        // without a notice. It still gets a beam, as the final HUD list shows.
        scan();
        assertNull(mc.gui.overlayMessage, "graves there when the colony is first seen come in silently");

        // Bob leaves the view as an unnamed grave appears: the grave is taken for his.
        colony.citizens.remove(2);
        graves.graves.put(new BlockPos(20, 64, 0), false);
        scan();
        assertEquals("Bob died: a beam marks the grave", mc.gui.overlayMessage.getString());

        // A loaded grave names who lies in it.
        final TileEntityGrave named = new TileEntityGrave(new BlockPos(0, 64, -20));
        final GraveData carl = new GraveData();
        carl.citizenName = "Carl";
        named.graveData = carl;
        // The block entity is placed in the level before its position joins the manager, so the
        // scan can read Carl's name from its grave data.
        mc.level.setBlockEntity(named);
        graves.graves.put(named.getBlockPos(), false);
        scan();
        assertEquals("Carl died: a beam marks the grave", mc.gui.overlayMessage.getString());

        HudConfig.DEATH_BEAMS.set(false);
        // With the option off, this grave appears in neither of the lists checked below.
        graves.graves.put(new BlockPos(-30, 64, 0), false);
        scan();

        final GuiGraphics g = new GuiGraphics();
        layer.render(g, new DeltaTracker.Fixed(1f));
        // The player is at x and z 0. The centre (5.5, 5.5) is 7.8 away, shown as 7; (20.5, 0.5)
        // is shown as 20 and (0.5, -19.5) as 19. The player faces south, so east is to the left:
        // the south-east grave points up-left, the east one left, and the north one down.
        assertEquals(List.of("↖ Grave of Someone - 7 blocks", "← Grave of Bob - 20 blocks", "↓ Grave of Carl - 19 blocks"),
                g.texts());
        final Camera camera = new Camera();
        camera.position = new Vec3(0, 64, 0);
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS,
                new PoseStack(), new Matrix4f(), new DeltaTracker.Fixed(1f), camera));
        // Each beam draws 8 vertices in the death colour with full alpha, so 24 means exactly
        // three beams.
        assertEquals(3 * 8, mc.renderBuffers().bufferSource().drawn.stream()
                .filter(v -> v.argb() == (LocateBeams.DEATH_COLOUR | 0xFF000000)).count());
    }
}
