package fr.dalnotor.client.townhall;

import com.minecolonies.api.colony.IColonyManager;
import com.minecolonies.api.colony.IColonyView;

import fr.dalnotor.MineColoniesVanillaTweaks;
import fr.dalnotor.client.KeyBindings;
import fr.dalnotor.config.HudConfig;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.jetbrains.annotations.Nullable;

/**
 * The guided tour: the guide key opens the ledger ({@link ColonyGuideScreen}) of the colony the
 * player stands in, or else of the nearest known one, and entering somebody else's colony drops a
 * line in the action bar naming the colony, its owner and the key.
 * <p>
 * Inside your own colony nothing is shown.
 */
public final class ColonyGuide {

    /** The colony scan is a plain loop over a small map: no reason to run it 20 times a second. */
    private static final int CHECK_TICKS = 20;

    /** When entering twice in a short while, the reminder comes back only after this long. */
    private static final long ANNOUNCE_AGAIN_MS = 10 * 60 * 1000;

    /** The colony the player walked into, as a dimension-scoped key, if any. */
    @Nullable
    private static String inside;
    /** The visit has not been announced yet: it is, once the colony's buildings are known. */
    private static boolean pending;
    /** Colony key to timestamp: the reminder comes back only after some absence. */
    private static final Map<String, Long> ANNOUNCED = new HashMap<>();

    private static int ticks;
    private static boolean failed;

    private ColonyGuide() {}

    public static void onClientTick(ClientTickEvent.Post event) {
        var mc = Minecraft.getInstance();

        // Every queued press is drained each tick, so presses made while a screen was open do not
        // fire later. This runs before the failure check, so the key keeps working after
        // announcements stop.
        while (KeyBindings.COLONY_GUIDE.consumeClick()) {
            if (mc.screen == null && mc.player != null) {
                open(mc);
            }
        }

        if (failed || mc.player == null || mc.level == null || ++ticks % CHECK_TICKS != 0) {
            return;
        }
        try {
            var colony = colonyAt(mc);
            var key = colony == null ? null : key(colony);
            // Pending is recomputed only when the colony changes, leaving included. The player's
            // own colony is never pending.
            if (!java.util.Objects.equals(key, inside)) {
                inside = key;
                pending = colony != null && !mc.player.getUUID().equals(colony.getPermissions().getOwner());
            }
            if (!pending || colony == null || !HudConfig.COLONY_GUIDE_MESSAGE.get()) {
                return;
            }
            var huts = colony.getClientBuildingManager().getBuildings().size();
            // Pending stays set, so the announcement waits for the buildings to arrive.
            if (huts <= 0) {
                return; // Nothing known yet and nothing to say: try again when the data shows up.
            }
            // Cleared before the cooldown check: a suppressed visit is not retried until the
            // player leaves and comes back.
            pending = false;
            var now = System.currentTimeMillis();
            var last = ANNOUNCED.get(key);
            // ANNOUNCE_AGAIN_MS is 600000 ms. It counts from the last message shown, not the last
            // visit.
            if (last != null && now - last <= ANNOUNCE_AGAIN_MS) {
                return; // Announced recently: a short step out the door is not a reason to repeat it.
            }
            ANNOUNCED.put(key, now);
            // The hint names the key, whatever the player actually bound it to.
            mc.player.displayClientMessage(
                    Component.translatable(
                            "dalnotor.guide.enter",
                            colony.getName(),
                            colony.getPermissions().getOwnerName(),
                            huts,
                            KeyBindings.COLONY_GUIDE
                                    .getTranslatedKeyMessage()
                                    .copy()
                                    .withStyle(ChatFormatting.YELLOW)),
                    true);
        } catch (LinkageError | RuntimeException error) {
            failed = true;
            MineColoniesVanillaTweaks.LOGGER.warn("Colony guide message unavailable", error);
        }
    }

    /** A world is not the next one: the visit and the reminders belong to the server left behind. */
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        inside = null;
        pending = false;
        ANNOUNCED.clear();
    }

    private static void open(Minecraft mc) {
        try {
            var colony = colonyAt(mc);
            if (colony == null) {
                // Outside: the nearest colony in this dimension with known buildings, if any.
                double best = Double.MAX_VALUE;
                for (var view : IColonyManager.getInstance().getColonyViews(mc.level)) {
                    if (view.getDimension() != mc.level.dimension()
                            || view.getClientBuildingManager().getBuildings().isEmpty()) {
                        continue;
                    }
                    var distance = view.getCenter().distSqr(mc.player.blockPosition());
                    if (distance < best) {
                        best = distance;
                        colony = view;
                    }
                }
            }
            if (colony == null) {
                mc.player.displayClientMessage(Component.translatable("dalnotor.guide.none"), true);
                return;
            }
            mc.setScreen(new ColonyGuideScreen(colony));
        } catch (LinkageError | RuntimeException error) {
            MineColoniesVanillaTweaks.LOGGER.warn("Colony guide unavailable", error);
            mc.player.displayClientMessage(Component.translatable("dalnotor.guide.none"), true);
        }
    }

    @Nullable
    private static IColonyView colonyAt(Minecraft mc) {
        for (var view : IColonyManager.getInstance().getColonyViews(mc.level)) {
            // The first colony whose claim holds the player's block wins.
            if (view.getDimension() == mc.level.dimension()
                    && view.isCoordInColony(mc.level, mc.player.blockPosition())) {
                return view;
            }
        }
        return null;
    }

    private static String key(IColonyView colony) {
        // Same key form as ColonyFreshness, dimension then colony id.
        return colony.getDimension().location() + "/" + colony.getID();
    }
}
