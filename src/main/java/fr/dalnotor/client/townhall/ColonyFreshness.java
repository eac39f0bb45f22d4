package fr.dalnotor.client.townhall;

import com.minecolonies.api.colony.IColonyManager;
import com.minecolonies.api.colony.IColonyView;

import fr.dalnotor.MineColoniesVanillaTweaks;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.jetbrains.annotations.Nullable;

/**
 * How old the colony data on screen may be.
 * <p>
 * Remembers when the player last stood inside each colony's claim, so screens can tell whether
 * what they show is current or how long ago the player was last there.
 */
public final class ColonyFreshness {

    /** The membership check costs a few map lookups: no reason to do it 20 times a second. */
    private static final int CHECK_TICKS = 20;

    /** Last time the player was seen inside each colony's claim, keyed by dimension and colony id. */
    private static final Map<String, Long> LAST_INSIDE = new HashMap<>();

    private static int ticks;
    /**
     * Set once for the session after a failure, and only a logout does not reset it.
     */
    private static boolean failed;

    private ColonyFreshness() {}

    public static void onClientTick(ClientTickEvent.Post event) {
        var mc = Minecraft.getInstance();
        // The counter advances only while a player and level exist, since the checks before it
        // short-circuit.
        if (failed || mc.player == null || mc.level == null || ++ticks % CHECK_TICKS != 0) {
            return;
        }
        try {
            for (var colony : IColonyManager.getInstance().getColonyViews(mc.level)) {
                if (colony.getDimension() == mc.level.dimension()
                        && colony.isCoordInColony(mc.level, mc.player.blockPosition())) {
                    // Wall-clock time, so the age keeps growing while the game is paused.
                    LAST_INSIDE.put(key(colony), System.currentTimeMillis());
                }
            }
        } catch (LinkageError | RuntimeException error) {
            // Stop checking for good: without it the age simply never becomes known.
            failed = true;
            MineColoniesVanillaTweaks.LOGGER.warn("Colony freshness unavailable", error);
        }
    }

    /** On leaving the world, forget where the player stood. */
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        LAST_INSIDE.clear();
    }

    /** Whether the player stands inside the colony's claim right now. */
    static boolean isLive(IColonyView colony) {
        var mc = Minecraft.getInstance();
        try {
            // A colony that cannot be checked is treated as not live, so screens fall back to
            // showing its age.
            return mc.player != null
                    && mc.level != null
                    && colony.getDimension() == mc.level.dimension()
                    && colony.isCoordInColony(mc.level, mc.player.blockPosition());
        } catch (LinkageError | RuntimeException error) {
            return false;
        }
    }

    /** Milliseconds since the player last stood in this colony, or null when they never have. */
    @Nullable
    static Long sinceInside(IColonyView colony) {
        var seen = LAST_INSIDE.get(key(colony));
        // Also null after a logout, or when checking stopped before the player was ever seen
        // inside.
        return seen == null ? null : System.currentTimeMillis() - seen;
    }

    private static String key(IColonyView colony) {
        // Keyed by dimension too, so the same id in two dimensions stays apart.
        return colony.getDimension().location() + "/" + colony.getID();
    }
}
