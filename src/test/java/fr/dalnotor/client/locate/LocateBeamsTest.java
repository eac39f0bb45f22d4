/*
 * Checks locate beams. Toggling a hut or a home's residents adds or removes a target, which shows
 * on the action bar, as a HUD line with an arrow and distance, and as a beam drawn at render time.
 * Client ticks drop targets that are reached or past their deadline, and logging out clears them
 * all. The listeners and HUD layer are registered once. Before each test a logout clears leftover
 * targets and sets up a fresh level, a player at 0 64 0 and one colony with a hut named Forge at
 * 10 64 40.
 */
package fr.dalnotor.client.locate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.minecolonies.core.colony.CitizenDataView;
import com.minecolonies.core.colony.ColonyManager;
import com.minecolonies.core.colony.ColonyView;
import com.minecolonies.core.colony.buildings.views.AbstractBuildingView;
import com.minecolonies.core.colony.buildings.views.LivingBuildingView;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.RecordComponent;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Matrix4f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Locate beams on a hut: added, listed, drawn, and gone again when reached, expired, logged out or toggled off. */
class LocateBeamsTest {

    private static LayeredDraw.Layer layer;
    private final Minecraft mc = Minecraft.getInstance();
    private AbstractBuildingView hut;

    @BeforeAll
    static void register() {
        // As the client entry registers them.
        final IEventBus modBus = BusBuilder.builder().build();
        modBus.addListener(LocateBeams::registerLayer);
        NeoForge.EVENT_BUS.addListener(LocateBeams::onClientTick);
        NeoForge.EVENT_BUS.addListener(LocateBeams::onLoggingOut);
        NeoForge.EVENT_BUS.addListener(LocateBeams::onRenderLevel);
        layer = modBus.post(new RegisterGuiLayersEvent()).layers.get(LocateBeams.LAYER_ID);
    }

    @BeforeEach
    void world() {
        // Clears targets from earlier tests through the same logout listener that is under test.
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        mc.level = new ClientLevel();
        mc.player = new LocalPlayer(mc.level, new GameProfile(UUID.randomUUID(), "Dev"));
        moveTo(0, 64, 0);
        mc.gui.overlayMessage = null;
        final ColonyView colony = new ColonyView(1, mc.level.dimension());
        // ColonyManager.INSTANCE is shared between tests, so its view list is cleared before the
        // new colony goes in.
        ColonyManager.INSTANCE.colonyViews.clear();
        ColonyManager.INSTANCE.colonyViews.add(colony);
        hut = new AbstractBuildingView();
        hut.colony = colony;
        hut.id = new BlockPos(10, 64, 40);
        hut.customName = "Forge";
    }

    private void moveTo(double x, double y, double z) {
        mc.player.x = x;
        mc.player.y = y;
        mc.player.z = z;
    }

    /**
     * Renders the layer into a fresh GuiGraphics and returns the texts it drew, one per target.
     */
    private List<String> hudLines() {
        final GuiGraphics g = new GuiGraphics();
        layer.render(g, new DeltaTracker.Fixed(1f));
        return g.texts();
    }

    private String actionBar() {
        return mc.gui.overlayMessage == null ? null : mc.gui.overlayMessage.getString();
    }

    private void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    @Test
    void aToggledHutIsListedAndDrawnUntilToggledOffOrLoggedOut() {
        // toggle returns true when it adds the target. From 0 64 0 the block centre (10.5, 40.5)
        // lies about 41.8 blocks away across, shown as 41.
        assertTrue(LocateBeams.toggle(hut));
        assertEquals("Locating Forge: 41 blocks away", actionBar());
        // Facing south (yaw 0), the hut lies ahead.
        assertEquals(List.of("↑ Forge - 41 blocks"), hudLines());

        final Camera camera = new Camera();
        // The camera stands 1.5 above the hut's floor at 64, so the beam's lowest vertex sits at
        // -1.5. Its x and z averages stay at the block centre because the camera is at 0 on both.
        camera.position = new Vec3(0, 65.5, 0);
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS,
                new PoseStack(), new Matrix4f(), new DeltaTracker.Fixed(1f), camera));
        final List<MultiBufferSource.BufferSource.Vertex> beam = mc.renderBuffers().bufferSource().drawn.stream()
                .filter(v -> v.argb() == (LocateBeams.BUILDING_COLOUR | 0xFF000000)).toList();
        // Eight vertices in the building colour with full alpha make one beam.
        assertEquals(8, beam.size());
        // Centred on the hut's block, from its floor (relative to the camera) upwards.
        assertEquals(10.5, beam.stream().mapToDouble(v -> v.x()).average().orElseThrow(), 1e-4);
        assertEquals(40.5, beam.stream().mapToDouble(v -> v.z()).average().orElseThrow(), 1e-4);
        assertEquals(-1.5, beam.stream().mapToDouble(v -> v.y()).min().orElseThrow(), 1e-4);

        // A second toggle of the same hut removes it and returns false.
        assertFalse(LocateBeams.toggle(hut));
        assertEquals("Stopped locating Forge", actionBar());
        assertEquals(List.of(), hudLines());

        LocateBeams.toggle(hut);
        // Logging out clears a target that is still active.
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        assertEquals(List.of(), hudLines());
    }

    @Test
    void aHomesResidentsAreLocatedTogetherWhereTheyStandAndClearedTogether() {
        final ColonyView colony = (ColonyView) hut.colony;
        final LivingBuildingView home = new LivingBuildingView();
        home.colony = colony;
        home.residents.addAll(List.of(1, 2, 3));
        for (final String name : List.of("Alice", "Bob", "Carl")) {
            // Ids 1, 2 and 3 follow insertion order, matching the residents added to the home.
            final CitizenDataView citizen = new CitizenDataView(colony.citizens.size() + 1, name);
            citizen.colony = colony;
            colony.citizens.put(citizen.id, citizen);
        }
        ((CitizenDataView) colony.getCitizen(1)).position = new BlockPos(0, 64, 20);
        // Bob has no synced position, but his body is loaded; Carl's whereabouts are unknown.
        ((CitizenDataView) colony.getCitizen(2)).entityId = 7;
        final LivingEntity bob = new LivingEntity(mc.level);
        bob.x = -20;
        mc.level.entities.put(7, bob);

        // occupants gathers the residents that can be placed. Carl has neither a synced position
        // nor a loaded entity, so he is missing from the label and the HUD.
        assertTrue(LocateBeams.toggle(LocateBeams.occupants(home)));
        assertEquals("Locating Alice, Bob", actionBar());
        // Facing south, Alice at z 20 lies ahead and Bob at x -20 lies to the right, both 20
        // blocks off.
        assertEquals(List.of("↑ Alice - 20 blocks", "→ Bob - 20 blocks"), hudLines());
        // Toggling the same residents again removes them together.
        assertFalse(LocateBeams.toggle(LocateBeams.occupants(home)));
        assertEquals("Stopped locating Alice, Bob", actionBar());
    }

    @Test
    void reachedMeansWithinThreeAndAHalfBlocksAcrossAndSixUpInTheSameDimension() {
        // Reached needs three things: within 3.5 blocks across of the centre (10.5, 40.5), at most
        // 6 above the floor at 64, and the hut's dimension. Each of the next three positions
        // misses one of these, so the target survives.
        LocateBeams.toggle(hut);
        moveTo(10.5, 64, 36.9); // 3.6 blocks short
        tick();
        moveTo(10.5, 70.5, 40.5); // right above, 6.5 up
        tick();
        mc.level.dimension = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
        moveTo(10.5, 64, 40.5);
        tick();
        // In another dimension the HUD line names the hut with no arrow or distance.
        assertEquals(List.of("Forge (another dimension)"), hudLines());

        mc.level.dimension = hut.colony.getDimension();
        moveTo(12.5, 68, 42.5); // 2.8 across, 4 up
        tick();
        // That position meets all three conditions, so the tick drops the target and announces it.
        assertEquals("You reached Forge", actionBar());
        assertEquals(List.of(), hudLines());
    }

    @Test
    void anExpiredTargetIsDroppedOnTheNextTick() throws Exception {
        LocateBeams.toggle(hut);
        // One tick first, showing that a target whose deadline is still ahead survives it.
        tick();
        assertEquals(1, hudLines().size());
        // Five minutes on: the target's deadline lies in the past.
        final Field field = LocateBeams.class.getDeclaredField("TARGETS");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        final Map<String, Record> targets = (Map<String, Record>) field.get(null);
        for (final Map.Entry<String, Record> entry : targets.entrySet()) {
            // Records are immutable, so each one is rebuilt. Every component is read through its
            // accessor and the last one is replaced. The canonical constructor, found from the
            // component types in order, then builds the copy. This relies on the deadline being
            // the record's last component, in epoch milliseconds.
            final RecordComponent[] parts = entry.getValue().getClass().getRecordComponents();
            final Object[] values = new Object[parts.length];
            for (int i = 0; i < parts.length; i++) {
                parts[i].getAccessor().setAccessible(true);
                values[i] = parts[i].getAccessor().invoke(entry.getValue());
            }
            // One millisecond before now puts the deadline in the past.
            values[parts.length - 1] = System.currentTimeMillis() - 1;
            final Constructor<?> copy = entry.getValue().getClass().getDeclaredConstructor(
                    Arrays.stream(parts).map(RecordComponent::getType).toArray(Class[]::new));
            copy.setAccessible(true);
            // setValue swaps the record in place while iterating, leaving the keys unchanged.
            entry.setValue((Record) copy.newInstance(values));
        }
        // The next tick sees the past deadline and drops the target.
        tick();
        assertEquals(List.of(), hudLines());
        assertTrue(LocateBeams.toggle(hut), "a toggle after expiry adds it anew");
    }
}
