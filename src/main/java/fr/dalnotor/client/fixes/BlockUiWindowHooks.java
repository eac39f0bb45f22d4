package fr.dalnotor.client.fixes;

import com.ldtteam.blockui.BOScreen;
import com.ldtteam.blockui.Pane;
import com.ldtteam.blockui.controls.Text;
import com.ldtteam.blockui.views.BOWindow;
import com.minecolonies.core.client.gui.citizen.AbstractWindowCitizen;

import fr.dalnotor.MineColoniesVanillaTweaks;
import fr.dalnotor.client.citizen.LastCitizen;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Applies small, safe adjustments to MineColonies' BlockUI windows, and remembers the last citizen whose window was opened so the inventory tabs can
 * still be added when MineColonies drops the citizen data.
 *
 * <p>BlockUI API drift must never break window creation, so the changes run once per window inside a try/catch, and only the first failure is
 * logged.</p>
 */
public final class BlockUiWindowHooks
{

    /**
     * Keyed weakly by window, so entries go away once a closed window is collected; the
     * synchronized wrapper guards the map itself.
     */
    private static final Map<BOWindow, Boolean> HANDLED = Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Set after the first failure, so a broken hook logs one warning rather than one per window.
     */
    private static boolean reported = false;

    private BlockUiWindowHooks()
    {
        // Static utility hook.
    }

    /**
     * Runs after every client tick and picks up whichever BlockUI window is open at that moment.
     */
    public static void onClientTick(final ClientTickEvent.Post event)
    {
        if (!(Minecraft.getInstance().screen instanceof BOScreen outerScreen)) return;
        final BOWindow window = outerScreen.getWindow();
        // The window is marked before the adjustments run, so one that throws is not retried on
        // every tick.
        if (window == null || HANDLED.put(window, Boolean.TRUE) != null) return;

        try
        {
            fixDeliveryPriority(window);
            if (window instanceof AbstractWindowCitizen citizenWindow)
            {
                // Recorded here so the backpack tabs can fall back to this citizen.
                LastCitizen.remember(LastCitizen.citizenOf(citizenWindow));
            }
        }
        catch (final LinkageError | RuntimeException e)
        {
            if (!reported)
            {
                reported = true;
                MineColoniesVanillaTweaks.LOGGER.warn("Could not adjust a MineColonies window", e);
            }
        }
    }

    private static void fixDeliveryPriority(final BOWindow window)
    {
        final Pane prioValue = window.findPaneByID("prioValue");
        final Pane down = window.findPaneByID("deliveryPrioDown");
        // Both panes must share a parent so their x positions can be compared directly.
        if (!(prioValue instanceof Text value) || down == null || value.getParent() != down.getParent())
        {
            return;
        }

        // Widen the priority value so it spans from the left edge (at most x 13) up to just
        // before the minus button, if that is wider than it already is.
        final int left = Math.min(value.getX(), 13);
        // Leaves a 3 px gap before the minus button. With value at x 20 and the button at x 100:
        // left 13, width 84.
        final int width = down.getX() - 3 - left;
        if (width > value.getWidth())
        {
            value.setPosition(left, value.getY());
            value.setSize(width, value.getHeight());
        }
    }

}
