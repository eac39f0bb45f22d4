/*
 * Keeps an insertion-ordered table of locate targets for citizens, buildings and graves, each with
 * a label, a colour, a dimension, a position function and an expiry time. The toggle methods add
 * or remove entries and report the result in the action bar. The client tick drops targets that
 * have expired, vanished or been reached. The level render stage draws a beacon beam for each
 * target in the current dimension, and a GUI layer lists every target with a turn arrow and a
 * distance. Any runtime or linkage error while ticking or drawing goes to fail, which clears the
 * table and stops beam drawing from then on.
 */
package fr.dalnotor.client.locate;

import com.minecolonies.api.colony.ICitizen;
import com.minecolonies.api.colony.ICitizenDataView;
import com.minecolonies.api.colony.IColonyManager;
import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.api.colony.buildings.modules.IAssignmentModuleView;
import com.minecolonies.api.colony.buildings.views.IBuildingView;
import com.minecolonies.core.colony.buildings.views.LivingBuildingView;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import fr.dalnotor.MineColoniesVanillaTweaks;
import fr.dalnotor.client.citizen.CitizenInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.ChatFormatting;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BeaconRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4fStack;

/**
 * Locate targets, drawn as vertical beacon beams through the world and listed
 * with an arrow at the top of the screen, so the arrow tells you which way to
 * turn. Citizens and buildings can both be located; both disappear again once
 * you reach them.
 */
public final class LocateBeams {

    /**
     * ID under which registerLayer adds the HUD list above all other GUI layers.
     */
    public static final ResourceLocation LAYER_ID =
            ResourceLocation.fromNamespaceAndPath("dalnotor", "locate_beams");

    /**
     * ARGB colours, passed to the beam renderer and used as the HUD text colour; citizens,
     * buildings and graves each get their own.
     */
    public static final int CITIZEN_COLOUR = -11149825;
    public static final int BUILDING_COLOUR = -15809;
    public static final int DEATH_COLOUR = -53200;

    /** Targets are forgotten after this. */
    private static final long LIFETIME_MS = 5 * 60_000L;
    /** Graves are kept much longer before they are forgotten. */
    private static final long GRAVE_LIFETIME_MS = 60 * 60_000L;
    /** Horizontal distance, in blocks, at which a target counts as reached. */
    private static final double REACHED = 3.5;
    /**
     * Ordered clockwise from straight ahead, so arrow() can index them in 45° steps of the bearing
     * relative to the player's facing; index 2, a relative 90°, is to the right.
     */
    private static final String[] ARROWS =
            {"↑", "↗", "→", "↘", "↓", "↙", "←", "↖"};

    /**
     * The position function takes the partial tick and returns null once the target is no longer
     * known; end is the wall-clock time in milliseconds after which the tick drops the target.
     */
    private record Target(Component label, int colour, ResourceKey<Level> dimension,
                          Function<Float, Vec3> position, long end) {}

    /**
     * Keys look like "citizen/<dimension>/<colony>/<id>", "building/<dimension>/<pos>" or
     * "grave/<dimension>/<colony>/<pos>", so toggling the same thing twice hits the same entry;
     * insertion order fixes the order of the HUD lines.
     */
    private static final Map<String, Target> TARGETS = new LinkedHashMap<>();
    /**
     * Set only by fail; while true, onRenderLevel draws nothing, and the shown code never resets
     * it.
     */
    private static boolean failed;

    private LocateBeams() {}

    /**
     * The colony check comes first because key() dereferences the colony; API errors are swallowed
     * so that callers such as buttons simply see "not located".
     */
    public static boolean isLocated(ICitizenDataView citizen) {
        try {
            return citizen.getColony() != null && TARGETS.containsKey(key(citizen));
        } catch (LinkageError | RuntimeException e) {
            return false;
        }
    }

    /**
     * Same contract as the citizen overload, keyed by the hut's position.
     */
    public static boolean isLocated(IBuildingView building) {
        try {
            return building.getColony() != null && TARGETS.containsKey(key(building));
        } catch (LinkageError | RuntimeException e) {
            return false;
        }
    }

    /**
     * A citizen without a colony gives no target, so this returns false and shows no message.
     */
    public static boolean toggle(ICitizenDataView citizen) {
        Target target = target(citizen);
        return target != null && toggle(key(citizen), target);
    }

    /// Everyone living or working in the hut: residents for living buildings,
    /// otherwise the citizens assigned through its assignment modules.
    public static List<ICitizenDataView> occupants(IBuildingView building) {
        // Returns an empty list when the hut has no colony; on an error, whatever was gathered
        // before it is returned.
        List<ICitizenDataView> found = new ArrayList<>();
        IColonyView colony = building.getColony();
        if (colony == null) return found;
        try {
            List<Integer> ids = new ArrayList<>();
            if (building instanceof LivingBuildingView living) {
                ids.addAll(living.getResidents());
            } else {
                for (IAssignmentModuleView module : building.getModuleViews(IAssignmentModuleView.class)) {
                    ids.addAll(module.getAssignedCitizens());
                }
            }
            // IDs without a citizen view are skipped, and contains removes duplicates, so a
            // citizen listed by two assignment modules appears once.
            for (int id : ids) {
                ICitizenDataView data = colony.getCitizen(id);
                if (data != null && !found.contains(data)) found.add(data);
            }
        } catch (LinkageError | RuntimeException e) {
            // Keep whatever was gathered so far.
            MineColoniesVanillaTweaks.LOGGER.debug("Hut citizens unavailable", e);
        }
        return found;
    }

    public static boolean anyLocated(List<ICitizenDataView> citizens) {
        return citizens.stream().anyMatch(LocateBeams::isLocated);
    }

    /// Locates every citizen in the hut in one go — clearing them all if any is
    /// located already, otherwise locating all whose position is known.
    public static boolean toggle(List<ICitizenDataView> citizens) {
        // A single occupant goes through the per-citizen toggle, which gets the single-name
        // messages and the distance.
        if (citizens.size() == 1) return toggle(citizens.get(0));
        List<String> names = new ArrayList<>();
        // If any occupant is located, the whole group is cleared, and the message names only the
        // citizens actually removed.
        if (anyLocated(citizens)) {
            for (ICitizenDataView citizen : citizens) {
                if (TARGETS.remove(key(citizen)) != null) names.add(citizen.getName());
            }
            message(Component.translatable("dalnotor.locate.removed",
                    String.join(", ", names)));
            return false;
        }
        for (ICitizenDataView citizen : citizens) {
            Target target = target(citizen);
            // Only citizens whose position is known right now are added; the rest are skipped
            // without notice as long as at least one is added.
            if (target != null && target.position().apply(1f) != null) {
                TARGETS.put(key(citizen), target);
                names.add(citizen.getName());
            }
        }
        // Nobody could be placed, so every name is listed in red and nothing is added.
        if (names.isEmpty()) {
            message(Component.translatable("dalnotor.locate.unknown",
                            String.join(", ", citizens.stream().map(ICitizen::getName).toList()))
                    .withStyle(ChatFormatting.RED));
            return false;
        }
        message(Component.translatable("dalnotor.locate.added_many",
                String.join(", ", names)));
        return true;
    }

    /**
     * Captures only the colony ID, dimension and citizen ID, and looks the citizen up again
     * through the colony manager on each evaluation; a refreshed colony view is picked up, and a
     * removed citizen yields null, which the tick then prunes.
     */
    private static @Nullable Target target(ICitizenDataView citizen) {
        IColonyView colony = citizen.getColony();
        if (colony == null) return null;
        int colonyId = colony.getID();
        ResourceKey<Level> dimension = colony.getDimension();
        int citizenId = citizen.getId();
        return new Target(
                Component.literal(citizen.getName()), CITIZEN_COLOUR, dimension,
                partialTick -> {
                    IColonyView current =
                            IColonyManager.getInstance().getColonyView(colonyId, dimension);
                    ICitizenDataView data = current == null
                            ? null : current.getCitizen(citizenId);
                    return data == null ? null : position(data, partialTick);
                },
                System.currentTimeMillis() + LIFETIME_MS);
    }

    /// Where `citizen` is standing, or their last synced position if no entity is
    /// loaded. Returns `null` when neither is known, so an unset position (the
    /// origin) never gets a beam.
    public static @Nullable Vec3 position(ICitizenDataView citizen, float partialTick) {
        LivingEntity entity = CitizenInfo.entity(citizen);
        // A loaded entity gives its position interpolated by the partial tick, so the beam moves
        // smoothly between ticks.
        if (entity != null) return entity.getPosition(partialTick);
        BlockPos pos = citizen.getPosition();
        return pos == null || pos.equals(BlockPos.ZERO) ? null : Vec3.atBottomCenterOf(pos);
    }

    /**
     * Returns false without a message when the building has no colony.
     */
    public static boolean toggle(IBuildingView building) {
        IColonyView colony = building.getColony();
        if (colony == null) return false;
        // A building does not move, so snapshot where it is.
        Vec3 pos = Vec3.atBottomCenterOf(building.getID());
        return toggle(key(building), new Target(name(building), BUILDING_COLOUR,
                colony.getDimension(), partialTick -> pos,
                System.currentTimeMillis() + LIFETIME_MS));
    }

    /// Locates a hut by its position in the current level.
    public static boolean toggle(BlockPos hut, Component label) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return false;
        Vec3 pos = Vec3.atBottomCenterOf(hut);
        // Builds the same key shape as key(IBuildingView) from the current level's dimension, so
        // locating a hut by its position and by its view share one entry.
        return toggle("building/" + mc.level.dimension() + "/" + hut.asLong(),
                new Target(label, BUILDING_COLOUR, mc.level.dimension(),
                        partialTick -> pos, System.currentTimeMillis() + LIFETIME_MS));
    }

    /// Adds a marker for a grave, kept while the colony's grave manager still
    /// lists it, unless it is already marked.
    static void addGrave(IColonyView colony, BlockPos grave, Component label,
                         @Nullable Component message) {
        // The colony ID is part of the key, so graves at one position in different colonies stay
        // separate.
        String key = "grave/" + colony.getDimension() + "/" + colony.getID() + "/"
                + grave.asLong();
        // An existing marker is left alone: its expiry is not extended and the message is not
        // repeated.
        if (TARGETS.containsKey(key)) return;
        int colonyId = colony.getID();
        ResourceKey<Level> dimension = colony.getDimension();
        Vec3 pos = Vec3.atBottomCenterOf(grave);
        // The position stays fixed but is returned only while the grave manager lists the grave;
        // once it is gone the function gives null and the next tick drops the marker.
        TARGETS.put(key, new Target(label, DEATH_COLOUR, dimension, partialTick -> {
            IColonyView current = IColonyManager.getInstance().getColonyView(colonyId, dimension);
            // Stop pointing once the grave is gone.
            return current != null && current.getGraveManager() != null
                    && current.getGraveManager().getGraves().containsKey(grave) ? pos : null;
        }, System.currentTimeMillis() + GRAVE_LIFETIME_MS));
        if (message != null) message(message);
    }

    /**
     * An existing entry under the key is removed whatever the new target is; only its label goes
     * into the message. Otherwise the target is added only if its position can be evaluated now.
     * Returns true only when a target was added, which buttons use to close the screen.
     */
    private static boolean toggle(String key, Target target) {
        Minecraft mc = Minecraft.getInstance();
        if (TARGETS.remove(key) != null) {
            message(Component.translatable("dalnotor.locate.removed", target.label()));
            return false;
        }
        Vec3 pos = target.position().apply(1f);
        if (pos == null) {
            message(Component.translatable("dalnotor.locate.unknown", target.label())
                    .withStyle(ChatFormatting.RED));
            return false;
        }
        TARGETS.put(key, target);
        // With no player or level, or a target in another dimension, the message omits the
        // distance.
        if (mc.player == null || mc.level == null
                || mc.level.dimension() != target.dimension()) {
            message(Component.translatable("dalnotor.locate.added_elsewhere",
                    target.label()));
        } else {
            message(Component.translatable("dalnotor.locate.added", target.label(),
                    (int) horizontal(mc.player.position(), pos)));
        }
        return true;
    }

    /**
     * A null or empty custom name falls back to the building's translatable display name.
     */
    public static Component name(IBuildingView building) {
        String custom = building.getCustomName();
        return custom == null || custom.isEmpty()
                ? Component.translatable(building.getBuildingDisplayName())
                : Component.literal(custom);
    }

    /** Which way to turn, at 45° resolution. */
    public static String arrow(Vec3 pos) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return "";
        // Yaw towards the target, in the same convention as the player's rotation.
        double angle = Math.toDegrees(Math.atan2(pos.z - mc.player.getZ(), pos.x - mc.player.getX()))
                - 90;
        double relative = Mth.wrapDegrees(angle - mc.player.getYRot());
        // floorMod maps negative steps into 0–7; a relative of ±180 gives ±4, and both land on
        // index 4, "↓".
        return ARROWS[Math.floorMod((int) Math.round(relative / 45), 8)];
    }

    /**
     * Dereferences the colony, so callers must pass a citizen that has one.
     */
    private static String key(ICitizenDataView citizen) {
        return "citizen/" + citizen.getColony().getDimension() + "/"
                + citizen.getColony().getID() + "/" + citizen.getId();
    }

    private static String key(IBuildingView building) {
        return "building/" + building.getColony().getDimension() + "/" + building.getID().asLong();
    }

    /**
     * Shown in the action bar rather than chat, and dropped when there is no player.
     */
    private static void message(Component text) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null) mc.player.displayClientMessage(text, true);
    }

    /**
     * Ignores Y; height is checked separately where it matters.
     */
    private static double horizontal(Vec3 from, Vec3 to) {
        return Math.sqrt(Mth.square(to.x - from.x) + Mth.square(to.z - from.z));
    }

    // -- Events ------------------------------------------------------------

    public static void onClientTick(ClientTickEvent.Post event) {
        // Skipped when there are no targets or no player or level, so targets neither expire nor
        // count as reached while out of a world.
        Minecraft mc = Minecraft.getInstance();
        if (TARGETS.isEmpty() || mc.player == null || mc.level == null) return;
        long now = System.currentTimeMillis();
        try {
            // The iterator's remove allows entries to be dropped while looping over the map.
            Iterator<Target> targets = TARGETS.values().iterator();
            while (targets.hasNext()) {
                Target target = targets.next();
                Vec3 pos = target.position().apply(1f);
                // Expired targets and targets whose position has become unknown are removed
                // silently.
                if (now > target.end() || pos == null) {
                    targets.remove();
                } else if (mc.level.dimension() == target.dimension()
                        && horizontal(mc.player.position(), pos) < REACHED
                        && Math.abs(mc.player.getY() - pos.y) < 6) {
                    targets.remove();
                    message(Component.translatable("dalnotor.locate.reached", target.label())
                            .withStyle(ChatFormatting.GREEN));
                }
            }
        } catch (LinkageError | RuntimeException e) {
            fail(e);
        }
    }

    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Clears targets so they don't carry over into the next world or server.
        TARGETS.clear();
    }

    public static void onRenderLevel(RenderLevelStageEvent event) {
        Minecraft mc = Minecraft.getInstance();
        // Drawing only at this stage keeps the beams to one pass per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS
                || TARGETS.isEmpty() || mc.level == null || failed) {
            return;
        }
        Vec3 camera = event.getCamera().getPosition();
        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        // Beams farther away are pulled in to just inside the render distance.
        double maxDistance = mc.options.getEffectiveRenderDistance() * 16 * 0.8;
        PoseStack pose = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        // Draw with the level's model-view matrix, restored afterwards.
        Matrix4fStack modelView = RenderSystem.getModelViewStack();
        modelView.pushMatrix();
        modelView.identity();
        modelView.mul(event.getModelViewMatrix());
        RenderSystem.applyModelViewMatrix();
        try {
            for (Target target : TARGETS.values()) {
                Vec3 pos = target.position().apply(partialTick);
                if (pos == null || mc.level.dimension() != target.dimension()) continue;
                double dx = pos.x - camera.x;
                double dz = pos.z - camera.z;
                double distance = Math.sqrt(dx * dx + dz * dz);
                // Scales the offset so the beam keeps its direction; a target 300 blocks away with
                // a maximum of 153.6 has dx and dz multiplied by 0.512.
                if (distance > maxDistance) {
                    dx *= maxDistance / distance;
                    dz *= maxDistance / distance;
                    distance = maxDistance;
                }
                // Wider beams further away so they stay visible.
                float radius = (float) Math.max(0.2, distance / 160);
                pose.pushPose();
                // The beacon renderer centres its beam half a block into the current pose, so −0.5
                // puts the centre on the target's x and z; the beam starts at the target's height
                // and runs 1024 blocks up.
                pose.translate(dx - 0.5, pos.y - camera.y, dz - 0.5);
                BeaconRenderer.renderBeaconBeam(pose, buffers, BeaconRenderer.BEAM_LOCATION,
                        partialTick, 1f, mc.level.getGameTime(), 0, 1024, target.colour(),
                        radius, radius * 1.25f);
                pose.popPose();
            }
            // Flushes the buffered beams while the level's model-view matrix set above is still in
            // effect.
            buffers.endBatch();
        } catch (LinkageError | RuntimeException e) {
            fail(e);
        } finally {
            // Restored in finally, so a failure mid-loop still leaves the matrix stack balanced.
            modelView.popMatrix();
            RenderSystem.applyModelViewMatrix();
        }
    }

    /**
     * Only the first failure clears the table and logs; later ones do nothing.
     */
    private static void fail(Throwable e) {
        if (!failed) {
            failed = true;
            TARGETS.clear();
            MineColoniesVanillaTweaks.LOGGER.warn("Locate beams unavailable", e);
        }
    }

    public static void registerLayer(RegisterGuiLayersEvent event) {
        event.registerAboveAll(LAYER_ID, new Layer());
    }

    private static final class Layer implements LayeredDraw.Layer {
        @Override
        public void render(GuiGraphics g, DeltaTracker deltaTracker) {
            Minecraft mc = Minecraft.getInstance();
            // Nothing is drawn while the GUI is hidden or the debug screen is open.
            if (TARGETS.isEmpty() || mc.player == null || mc.level == null
                    || mc.options.hideGui || mc.getDebugOverlay().showDebugScreen()) {
                return;
            }
            List<Component> lines = new ArrayList<>();
            List<Integer> colours = new ArrayList<>();
            try {
                for (Target target : TARGETS.values()) {
                    Vec3 pos = target.position().apply(deltaTracker.getGameTimeDeltaPartialTick(false));
                    // A target with an unknown position adds neither a line nor a colour, so both
                    // lists stay index-aligned.
                    if (pos == null) continue;
                    if (mc.level.dimension() != target.dimension()) {
                        lines.add(Component.translatable("dalnotor.locate.line_elsewhere",
                                target.label()));
                    } else {
                        lines.add(Component.translatable("dalnotor.locate.line",
                                arrow(mc, pos), target.label(),
                                (int) horizontal(mc.player.position(), pos)));
                    }
                    colours.add(target.colour());
                }
            } catch (LinkageError | RuntimeException e) {
                fail(e);
                return;
            }
            // Lines are centred horizontally, start 4 pixels down and are 13 pixels apart, each on
            // a plate from 2 above to 10 below its top.
            int y = 4;
            for (int i = 0; i < lines.size(); i++) {
                int w = mc.font.width(lines.get(i));
                int x = (g.guiWidth() - w) / 2;
                // A dark plate behind each line.
                g.fill(x - 3, y - 2, x + w + 3, y + 10, 0x80000000);
                g.drawString(mc.font, lines.get(i), x, y, colours.get(i), true);
                y += 13;
            }
        }

        private static String arrow(Minecraft mc, Vec3 pos) {
            return LocateBeams.arrow(pos);
        }
    }
}
