package fr.dalnotor.client.citizen;

import com.minecolonies.api.colony.ICitizenDataView;
import com.minecolonies.core.client.gui.citizen.AbstractWindowCitizen;
import com.minecolonies.core.client.gui.citizen.MainWindowCitizen;

import java.lang.reflect.Field;

import org.jetbrains.annotations.Nullable;

/**
 * The citizen the player was last looking at.
 *
 * <p>It never clears; a consumer checks it before trusting it.
 */
public final class LastCitizen {

    @Nullable
    private static ICitizenDataView lastCitizen;
    @Nullable
    private static Field citizenField;
    private static boolean citizenFieldResolved;

    private LastCitizen() {
    }

    @Nullable
    public static ICitizenDataView get() {
        return lastCitizen;
    }

    /** Remembers the given citizen; a null one keeps the one already there. */
    public static void remember(@Nullable ICitizenDataView candidate) {
        // A null candidate is ignored.
        if (candidate != null) {
            lastCitizen = candidate;
        }
    }

    /**
     * The citizen a sheet page is showing — its own, for a {@link MainWindowCitizen}, otherwise
     * the one read from the window's field, and the last remembered one when that cannot be read.
     */
    @Nullable
    public static ICitizenDataView citizenOf(AbstractWindowCitizen window) {
        // This window type exposes its citizen directly, so no reflection is needed.
        if (window instanceof MainWindowCitizen main) {
            return main.getCitizen();
        }
        // The lookup runs once; a failed lookup is never retried.
        if (!citizenFieldResolved) {
            citizenFieldResolved = true;
            try {
                Field field = AbstractWindowCitizen.class.getDeclaredField("citizen");
                field.setAccessible(true);
                citizenField = field;
            } catch (ReflectiveOperationException | RuntimeException exception) {
                citizenField = null;
            }
        }
        if (citizenField != null) {
            try {
                return (ICitizenDataView) citizenField.get(window);
            } catch (ReflectiveOperationException | RuntimeException exception) {
                // One failed read turns the field off for every later call.
                citizenField = null;
            }
        }
        // This may be a different citizen from the one the window shows.
        return lastCitizen;
    }
}
