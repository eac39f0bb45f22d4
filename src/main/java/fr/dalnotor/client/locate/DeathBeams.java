package fr.dalnotor.client.locate;

import com.minecolonies.api.colony.ICitizenDataView;
import com.minecolonies.api.colony.IColonyManager;
import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.api.colony.IGraveData;
import com.minecolonies.api.tileentities.AbstractTileEntityGrave;

import fr.dalnotor.MineColoniesVanillaTweaks;
import fr.dalnotor.config.HudConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Beams to graves of citizens who died. The client diffs its colony views every second.
 * Beams on a colony the client has seen before come with a chat message; on a newly
 * discovered colony they are added silently.
 */
public final class DeathBeams {

    private static final int SCAN_TICKS = 20;
    /** Grave positions already seen per colony; cleared on logout. */
    private static final Set<String> SEEN = new HashSet<>();
    private static final Set<String> KNOWN_COLONIES = new HashSet<>();
    /** Citizen names by id per colony from the last scan, to name the victim of a new grave. */
    private static final Map<String, Map<Integer, String>> CITIZENS = new HashMap<>();
    private static boolean failed;
    private static int ticks;

    private DeathBeams() {
    }

    private static boolean enabled() {
        try {
            return !failed && HudConfig.DEATH_BEAMS.get();
        } catch (final IllegalStateException ignored) {
            return !failed; // config not loaded yet
        }
    }

    public static void onClientTick(final ClientTickEvent.Post event) {
        final Minecraft mc = Minecraft.getInstance();
        // Scans run on every 20th client tick, and the counter runs even when scanning is
        // disabled.
        if (++ticks % SCAN_TICKS != 0 || mc.level == null || mc.player == null || !enabled()) {
            return;
        }
        try {
            for (final IColonyView colony : IColonyManager.getInstance().getColonyViews(mc.level)) {
                scan(mc, colony);
            }
        } catch (final LinkageError | RuntimeException e) {
            // Stays set after logout too, so death beams stay off until the game restarts.
            failed = true;
            MineColoniesVanillaTweaks.LOGGER.warn("Death beams unavailable", e);
        }
    }

    private static void scan(final Minecraft mc, final IColonyView colony) {
        if (colony.getGraveManager() == null) {
            return; // view has no grave manager yet
        }
        // The dimension is part of the key, so the same colony id in two dimensions is tracked
        // separately.
        final String colonyKey = colony.getDimension().location() + "/" + colony.getID();
        final boolean known = KNOWN_COLONIES.contains(colonyKey);
        // On a colony's first scan this is empty, so nobody counts as gone.
        final Map<Integer, String> before = CITIZENS.getOrDefault(colonyKey, Map.of());
        final Map<Integer, String> now = new HashMap<>();
        for (final ICitizenDataView citizen : colony.getCitizens().values()) {
            now.put(citizen.getId(), citizen.getName());
        }
        final List<String> gone = new ArrayList<>(); // names that left the view since the last scan
        for (final Map.Entry<Integer, String> entry : before.entrySet()) {
            if (!now.containsKey(entry.getKey())) {
                gone.add(entry.getValue());
            }
        }
        CITIZENS.put(colonyKey, now);

        final List<BlockPos> fresh = new ArrayList<>();
        for (final BlockPos pos : colony.getGraveManager().getGraves().keySet()) {
            // A grave is fresh only the first time its key is added, so each grave yields one beam
            // per session.
            if (SEEN.add(colonyKey + "/" + pos.asLong())) {
                fresh.add(pos);
            }
        }
        for (final BlockPos pos : fresh) {
            String name = graveName(mc, pos);
            // Unnamed grave: if exactly one citizen vanished, assume it was them.
            if (name == null && known && gone.size() == 1 && fresh.size() == 1) {
                name = gone.get(0);
            }
            final Component who = name == null ? Component.translatable("dalnotor.death.someone")
                    : Component.literal(name);
            // The chat message is null on a colony's first scan, so graves that already existed
            // get beams silently.
            LocateBeams.addGrave(colony, pos,
                    Component.translatable("dalnotor.death.label", who),
                    known ? Component.translatable("dalnotor.death.added", who)
                            .withStyle(ChatFormatting.RED) : null);
        }
        // Marked only after the graves loop, so the first scan of a colony stays silent.
        KNOWN_COLONIES.add(colonyKey);
    }

    @Nullable
    private static String graveName(final Minecraft mc, final BlockPos pos) {
        // The name is read only from a loaded grave block entity. Otherwise the caller falls back
        // to a guess or "someone".
        if (mc.level != null && mc.level.isLoaded(pos)
                && mc.level.getBlockEntity(pos) instanceof AbstractTileEntityGrave grave) {
            final IGraveData data = grave.getGraveData();
            if (data != null && data.getCitizenName() != null && !data.getCitizenName().isEmpty()) {
                return data.getCitizenName();
            }
        }
        return null;
    }

    /**
     * After this, the next world's colonies are treated as newly discovered, so their existing
     * graves are added silently again.
     */
    public static void onLoggingOut(final ClientPlayerNetworkEvent.LoggingOut event) {
        SEEN.clear();
        KNOWN_COLONIES.clear();
        CITIZENS.clear();
    }
}
