package fr.dalnotor.client.citizen;

import com.ldtteam.blockui.BOScreen;
import com.ldtteam.blockui.views.BOWindow;
import com.minecolonies.api.colony.ICitizenDataView;
import com.minecolonies.core.client.gui.WindowInteraction;
import com.minecolonies.core.client.gui.citizen.AbstractWindowCitizen;
import com.minecolonies.core.client.gui.citizen.FamilyWindowCitizen;
import com.minecolonies.core.client.gui.citizen.HappinessWindowCitizen;
import com.minecolonies.core.client.gui.citizen.JobWindowCitizen;
import com.minecolonies.core.client.gui.citizen.MainWindowCitizen;
import com.minecolonies.core.client.gui.citizen.RequestWindowCitizen;
import com.minecolonies.core.client.gui.containers.WindowCitizenInventory;
import com.minecolonies.core.debug.gui.DebugWindowCitizen;
import com.minecolonies.core.network.messages.server.ClickGuiButtonTriggerMessage;
import com.minecolonies.core.network.messages.server.colony.OpenInventoryMessage;

import fr.dalnotor.MineColoniesVanillaTweaks;
import fr.dalnotor.config.HudConfig;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.ScreenEvent;

import org.jetbrains.annotations.Nullable;

/// Swaps MineColonies' citizen windows for the vanilla screens.
public final class CitizenScreens {
    /// Set on the first failure; from then on MineColonies' own windows are used.
    private static boolean failed;

    /// The page asked for a citizen whose MineColonies window is being opened, consumed when
    /// the screen for it is built.
    @Nullable
    private static CitizenPage pendingPage;

    /**
     * Integer.MIN_VALUE means no citizen is pending.
     */
    private static int pendingCitizen = Integer.MIN_VALUE;

    private CitizenScreens() {}

    /// Whether the vanilla screens are used; true while the config is not loaded yet.
    public static boolean enabled() {
        if (failed) {
            return false;
        }
        try {
            return HudConfig.VANILLA_CITIZEN_SCREEN.get();
        } catch (final IllegalStateException loading) {
            return true;
        }
    }

    /// Replaces the citizen interaction dialog, the citizen windows and the citizen inventory
    /// as they open.
    public static void onScreenOpening(final ScreenEvent.Opening event) {
        // The screens set here fire this event too; skipping them stops the replacement from
        // running on its own output.
        if (!enabled() || event.getNewScreen() instanceof CitizenScreen || event.getNewScreen() instanceof CitizenInventoryScreen) {
            return;
        }
        try {
            final Screen screen = event.getNewScreen();
            // The interaction window keeps its citizen in a private field.
            if (screen instanceof BOScreen bo && bo.getWindow().getClass() == WindowInteraction.class) {
                final Field field = WindowInteraction.class.getDeclaredField("citizen");
                field.setAccessible(true);
                // Without a colony, the MineColonies window opens unchanged.
                if (field.get(bo.getWindow()) instanceof ICitizenDataView citizen && citizen.getColony() != null) {
                    if (InteractionScreen.hasSomethingToSay(citizen, Minecraft.getInstance().level)) {
                        event.setNewScreen(new InteractionScreen(citizen, bo.getWindow()));
                    } else {
                        // Built but not opened: it serves as the source for fallback and button
                        // triggers.
                        final MainWindowCitizen main = new MainWindowCitizen(citizen);
                        LastCitizen.remember(citizen);
                        event.setNewScreen(new CitizenScreen(citizen, CitizenPage.OVERVIEW, main));
                    }
                }
            } else if (screen instanceof BOScreen bo && bo.getWindow() instanceof AbstractWindowCitizen window) {
                final ICitizenDataView citizen = citizenOf(window);
                if (citizen != null && citizen.getColony() != null) {
                    LastCitizen.remember(citizen);
                    event.setNewScreen(new CitizenScreen(citizen, pageOf(window, citizen), window));
                }
            } else if (screen instanceof WindowCitizenInventory inventory
                && inventory.getCitizenData() instanceof ICitizenDataView citizen) {
                LastCitizen.remember(citizen);
                event.setNewScreen(new CitizenInventoryScreen(inventory, citizen));
            }
        } catch (LinkageError | RuntimeException | ReflectiveOperationException e) {
            CitizenScreens.report(e);
        }
    }

    static void report(final Throwable e) {
        // Only the first failure is logged.
        if (!failed) {
            failed = true;
            MineColoniesVanillaTweaks.LOGGER.warn(
                "Vanilla citizen screen unavailable, falling back to MineColonies' windows", e);
        }
    }

    /// The citizen a MineColonies citizen window belongs to.
    @Nullable
    private static ICitizenDataView citizenOf(final AbstractWindowCitizen window) {
        return LastCitizen.citizenOf(window);
    }

    /// The page to show: the one pending for this citizen, else the one matching the window.
    private static CitizenPage pageOf(final AbstractWindowCitizen window, final ICitizenDataView citizen) {
        // The pending page is read and cleared on every call, so one that does not match cannot
        // apply to a later window.
        final CitizenPage pending = pendingPage;
        final boolean samePerson = pendingCitizen == citizen.getId();
        pendingPage = null;
        pendingCitizen = Integer.MIN_VALUE;
        if (pending != null && samePerson) {
            return pending;
        }
        if (window instanceof JobWindowCitizen) {
            return CitizenPage.SKILLS;
        }
        if (window instanceof RequestWindowCitizen) {
            return CitizenPage.REQUESTS;
        }
        if (window instanceof HappinessWindowCitizen) {
            return CitizenPage.HAPPINESS;
        }
        if (window instanceof FamilyWindowCitizen) {
            return CitizenPage.FAMILY;
        }
        return CitizenPage.OVERVIEW;
    }

    /// Opens a page of a citizen, first sending the page button's trigger when a MineColonies
    /// window is given.
    static void open(final ICitizenDataView citizen, final CitizenPage page, @Nullable final BOWindow sourceWindow) {
        if (sourceWindow != null) {
            // The trigger goes out before the window opens.
            trigger(page.buttonId(), sourceWindow.getXmlResourceLocation());
        }
        switch (page) {
            case OVERVIEW -> openAs(citizen, CitizenPage.OVERVIEW, () ->
                new MainWindowCitizen(citizen).open());
            case SKILLS -> {
                if (CitizenInfo.hasJobPage(citizen)) {
                    new JobWindowCitizen(citizen).open();
                } else {
                    // Without a job page, the main window is opened and shown as the skills page.
                    openAs(citizen, CitizenPage.SKILLS, () ->
                        new MainWindowCitizen(citizen).open());
                }
            }
            // The inventory opens through the server; its WindowCitizenInventory is replaced when
            // it opens.
            case INVENTORY -> new OpenInventoryMessage(citizen.getColony(), citizen.getName(), citizen.getEntityId()).sendToServer();
            case REQUESTS -> new RequestWindowCitizen(citizen).open();
            case HAPPINESS -> new HappinessWindowCitizen(citizen).open();
            case FAMILY -> new FamilyWindowCitizen(citizen).open();
            case DEBUG -> new DebugWindowCitizen(citizen).open();
        }
    }

    /// Opens a page of another citizen, without any server trigger.
    static void openOther(final ICitizenDataView colleague, final CitizenPage page) {
        switch (page) {
            case FAMILY -> new FamilyWindowCitizen(colleague).open();
            default -> openAs(colleague, CitizenPage.OVERVIEW, () ->
                new MainWindowCitizen(colleague).open());
        }
    }

    /**
     * The pending page is set before opener runs, so the opening event it raises finds it in
     * pageOf.
     */
    private static void openAs(final ICitizenDataView citizen, final CitizenPage page, final Runnable opener) {
        pendingPage = page;
        pendingCitizen = citizen.getId();
        opener.run();
    }

    static void trigger(final String buttonId, @Nullable final ResourceLocation window) {
        // Nothing is sent for a window without a resource location.
        if (window != null) {
            new ClickGuiButtonTriggerMessage(buttonId, window).sendToServer();
        }
    }
}
