package fr.dalnotor.client.townhall;

import com.ldtteam.blockui.BOScreen;
import com.ldtteam.blockui.views.BOWindow;
import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.api.colony.buildings.workerbuildings.ITownHallView;
import com.minecolonies.core.client.gui.AbstractBuildingWindow;
import com.minecolonies.core.client.gui.WindowBannerPicker;
import com.minecolonies.core.client.gui.WindowClipBoard;
import com.minecolonies.core.client.gui.map.WindowColonyMap;
import com.minecolonies.core.client.gui.modules.RequestTreeWindowModule;
import com.minecolonies.core.client.gui.questlog.WindowQuestLog;
import com.minecolonies.core.client.gui.townhall.AbstractWindowTownHall;
import com.minecolonies.core.client.gui.townhall.WindowAlliancePage;
import com.minecolonies.core.client.gui.townhall.WindowCitizenPage;
import com.minecolonies.core.client.gui.townhall.WindowInfoPage;
import com.minecolonies.core.client.gui.townhall.WindowMainPage;
import com.minecolonies.core.client.gui.townhall.WindowPermissionsPage;
import com.minecolonies.core.client.gui.townhall.WindowSettings;
import com.minecolonies.core.client.gui.townhall.WindowStatsPage;
import com.minecolonies.core.client.gui.townhall.WindowTownHallMercenary;
import com.minecolonies.core.client.gui.townhall.WindowTownHallNameEntry;
import com.minecolonies.core.colony.buildings.workerbuildings.BuildingTownHall;
import com.minecolonies.core.network.messages.server.ClickGuiButtonTriggerMessage;

import fr.dalnotor.MineColoniesVanillaTweaks;
import fr.dalnotor.config.HudConfig;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BannerPattern;
import net.minecraft.world.level.block.entity.BannerPatterns;
import net.neoforged.neoforge.client.event.ScreenEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Substitutes for the Blockui town hall windows — the town hall pages plus the windows reached
 * from it: the banner picker, the rename and mercenary dialogs, the quest log, the colony map and
 * the clipboard. Each is intercepted in {@link ScreenEvent.Opening} once the Blockui original has
 * been created, and replaced by the vanilla-styled screen.
 */
public final class TownHallScreens {

    /**
     * Latched when a hook throws; afterwards every event leaves the Blockui window untouched.
     */
    private static boolean failed;

    /**
     * The page requested by the last {@link #open} call, consumed when the replacement town hall
     * window is intercepted.
     */
    @Nullable private static TownHallPage pendingPage;

    private TownHallScreens() {}

    /** Whether to substitute at all: the config switch, with a latch for broken builds. */
    public static boolean enabled() {
        // Once a hook has failed, no substitution is attempted again for the rest of the session,
        // even if the config says on.
        if (failed) {
            return false;
        }
        try {
            return HudConfig.VANILLA_TOWN_HALL_SCREEN.get();
        } catch (IllegalStateException e) {
            // Config not loaded yet; the default is on.
            return true;
        }
    }

    /**
     * Each match below takes its own branch and returns. Only the town hall check comes last,
     * matching any AbstractWindowTownHall subclass, so the exact-class windows never reach it.
     */
    public static void onScreenOpening(ScreenEvent.Opening event) {
        var newScreen = event.getNewScreen();
        // The banner picker is a Screen in its own right, while the other windows arrive wrapped
        // in a BOScreen. Exact class equality leaves subclasses to Blockui.
        if (enabled() && newScreen != null && newScreen.getClass() == WindowBannerPicker.class) {
            openBanner(event, ((WindowBannerPicker) newScreen));
            return;
        }
        if (enabled() && newScreen instanceof BOScreen clipboard
                && clipboard.getWindow().getClass() == WindowClipBoard.class) {
            openClipboard(event, ((WindowClipBoard) clipboard.getWindow()));
            return;
        }
        if (enabled() && newScreen instanceof BOScreen questLog
                && questLog.getWindow().getClass() == WindowQuestLog.class) {
            openQuestLog(event, (WindowQuestLog) questLog.getWindow());
            return;
        }
        if (enabled() && newScreen instanceof BOScreen colonyMap
                && colonyMap.getWindow().getClass() == WindowColonyMap.class) {
            openMap(event, (WindowColonyMap) colonyMap.getWindow());
            return;
        }
        if (enabled() && newScreen instanceof BOScreen dialog
                && (dialog.getWindow().getClass() == WindowTownHallNameEntry.class
                || dialog.getWindow().getClass() == WindowTownHallMercenary.class)) {
            // Both dialog classes go through one path. openDialog tells them apart.
            openDialog(event, dialog.getWindow());
            return;
        }
        if (enabled() && newScreen instanceof BOScreen boScreen
                && boScreen.getWindow() instanceof AbstractWindowTownHall window) {
            try {
                var view = viewOf(window);
                // A missing town hall view or colony leaves the Blockui window in place without
                // latching a failure.
                if (view != null && view.getColony() != null) {
                    // pageOf clears pendingPage, so a page request applies to one interception
                    // only.
                    event.setNewScreen(new TownHallScreen(view, pageOf(window), window));
                }
            } catch (LinkageError | RuntimeException | ReflectiveOperationException e) {
                report(e);
            }
        }
    }

    /**
     * The quest log, rendered against the colony view held by its modules.
     */
    private static void openQuestLog(ScreenEvent.Opening event, WindowQuestLog window) {
        try {
            var moduleMap = WindowQuestLog.class.getDeclaredField("moduleMap");
            moduleMap.setAccessible(true);
            // An empty map would make iterator().next() throw, so it falls back quietly instead.
            if (!(moduleMap.get(window) instanceof Map<?, ?> modules) || modules.isEmpty()) {
                return;
            }
            // Any module's colony view will do; the first one is used.
            var module = modules.values().iterator().next();
            // getDeclaredField looks only at the module's runtime class. A colonyView field
            // inherited from a superclass is not found, and the resulting exception latches
            // failure.
            var colonyViewField = module.getClass().getDeclaredField("colonyView");
            colonyViewField.setAccessible(true);
            if (colonyViewField.get(module) instanceof IColonyView colony) {
                event.setNewScreen(new QuestLogScreen(colony));
            }
        } catch (LinkageError | RuntimeException | ReflectiveOperationException e) {
            report(e);
        }
    }

    /** The banner picker, with MineColonies' own patterns hidden unless the feature is unlocked. */
    private static void openBanner(ScreenEvent.Opening event, WindowBannerPicker picker) {
        try {
            var colonyField = WindowBannerPicker.class.getDeclaredField("colony");
            colonyField.setAccessible(true);
            var windowField = WindowBannerPicker.class.getDeclaredField("window");
            windowField.setAccessible(true);
            var patternsField = WindowBannerPicker.class.getDeclaredField("patterns");
            patternsField.setAccessible(true);
            var unlockedField = WindowBannerPicker.class.getDeclaredField("isFeatureUnlocked");
            unlockedField.setAccessible(true);
            // A field of an unexpected type leaves the picker untouched without latching. A
            // missing field throws and latches.
            if (!(colonyField.get(picker) instanceof IColonyView colony)
                    || !(windowField.get(picker) instanceof AbstractWindowTownHall window)
                    || !(patternsField.get(picker) instanceof List<?> list)) {
                return;
            }
            // Patterns from the minecolonies namespace are only offered when the picker's flag is set.
            var unlocked = unlockedField.get(picker) instanceof AtomicBoolean flag && flag.get();
            var patterns = new ArrayList<Holder<BannerPattern>>();
            for (var entry : list) {
                var pattern = (Holder<BannerPattern>) entry;
                // A holder without a registry key counts as not from minecolonies and is kept.
                var supporter = pattern.unwrapKey()
                        .map(key -> "minecolonies".equals(key.location().getNamespace()))
                        .orElse(false);
                if (unlocked || !supporter) {
                    patterns.add(pattern);
                }
            }
            // Throws if the base pattern is absent from the registry. That is reported like any
            // other hook failure.
            var base = colony.getWorld().registryAccess()
                    .registryOrThrow(Registries.BANNER_PATTERN)
                    .getHolderOrThrow(BannerPatterns.BASE);

            // Closing the picker reopens the town hall window it was opened from.
            event.setNewScreen(new BannerScreen(colony, patterns, base,
                    ((BOWindow) window)::open));
        } catch (LinkageError | RuntimeException | ReflectiveOperationException e) {
            report(e);
        }
    }

    /** The colony rename dialog and the mercenary dialog. */
    private static void openDialog(ScreenEvent.Opening event, Object window) {
        try {
            // Looked up on the runtime class, so each dialog class must declare its own colony
            // field.
            var viewField = window.getClass().getDeclaredField("colony");
            viewField.setAccessible(true);
            if (viewField.get(window) instanceof IColonyView colony) {
                // Every window that is not the mercenary dialog gets the rename screen.
                event.setNewScreen(window instanceof WindowTownHallMercenary
                        ? new MercenaryScreen(colony)
                        : new ColonyRenameScreen(colony));
            }
        } catch (LinkageError | RuntimeException | ReflectiveOperationException e) {
            report(e);
        }
    }

    /** The colony map. */
    private static void openMap(ScreenEvent.Opening event, WindowColonyMap window) {
        try {
            var buildingField = WindowColonyMap.class.getDeclaredField("building");
            buildingField.setAccessible(true);
            var atTownHallField = WindowColonyMap.class.getDeclaredField("atTownHall");
            atTownHallField.setAccessible(true);
            // atTownHall is read only once the building and its colony check out.
            if (buildingField.get(window) instanceof ITownHallView building && building.getColony() != null) {
                event.setNewScreen(new ColonyMapScreen(building, atTownHallField.getBoolean(window)));
            }
        } catch (LinkageError | RuntimeException | ReflectiveOperationException e) {
            report(e);
        }
    }

    /** The colony clipboard, whose view the request tree module holds. */
    private static void openClipboard(ScreenEvent.Opening event, WindowClipBoard window) {
        try {
            var rtmField = WindowClipBoard.class.getDeclaredField("requestTreeWindowModule");
            rtmField.setAccessible(true);
            var rtm = rtmField.get(window);
            var viewField = RequestTreeWindowModule.class.getDeclaredField("colony");
            viewField.setAccessible(true);
            var showField = WindowClipBoard.class.getDeclaredField("showImportant");
            showField.setAccessible(true);
            if (rtm != null && viewField.get(rtm) instanceof IColonyView colony) {
                // The replacement reopens on the clipboard page last shown, not on the first page.
                event.setNewScreen(new ClipboardScreen(colony, showField.getBoolean(window),
                        ClipboardScreen.lastPage()));
            }
        } catch (LinkageError | RuntimeException | ReflectiveOperationException e) {
            report(e);
        }
    }

    /**
     * Only the first failure is logged. The latch then keeps enabled() false, so later events skip
     * every hook.
     */
    static void report(Throwable e) {
        if (!failed) {
            failed = true;
            MineColoniesVanillaTweaks.LOGGER.warn(
                    "Vanilla town hall screen unavailable, falling back to MineColonies' windows", e);
        }
    }

    /** The window's building view, read by reflection; {@code null} if it is not a town hall view. */
    @Nullable
    private static BuildingTownHall.View viewOf(AbstractWindowTownHall window) throws ReflectiveOperationException {
        // The field is declared on AbstractBuildingWindow. getDeclaredField on the concrete window
        // class would not see it.
        var field = AbstractBuildingWindow.class.getDeclaredField("buildingView");
        field.setAccessible(true);
        return field.get(window) instanceof BuildingTownHall.View view ? view : null;
    }

    private static TownHallPage pageOf(AbstractWindowTownHall window) {
        // Read and cleared before any branch, so a stale request cannot leak into a later opening
        // of a different window.
        var page = pendingPage;
        pendingPage = null;
        if (window instanceof WindowCitizenPage) {
            // The citizen window serves two pages. Only an explicit happiness request shows
            // happiness.
            return page == TownHallPage.HAPPINESS ? TownHallPage.HAPPINESS : TownHallPage.CITIZENS;
        }
        if (window instanceof WindowPermissionsPage) {
            return TownHallPage.PERMISSIONS;
        }
        if (window instanceof WindowInfoPage) {
            return TownHallPage.INFO;
        }
        if (window instanceof WindowStatsPage) {
            return TownHallPage.STATS;
        }
        if (window instanceof WindowAlliancePage) {
            return TownHallPage.ALLIANCES;
        }
        if (window instanceof WindowSettings) {
            return TownHallPage.SETTINGS;
        }
        // The main window serves both pages; only an explicit dashboard request shows the dashboard.
        return page == TownHallPage.DASHBOARD ? TownHallPage.DASHBOARD : TownHallPage.ACTIONS;
    }

    /**
     * Opens {@code page} for {@code view}, sending the button press the pager replaces so the
     * server-side handling for that button fires as it did from the window.
     */
    static void open(BuildingTownHall.View view, TownHallPage page, @Nullable AbstractWindowTownHall source) {
        // With no source window, no button press is sent to the server.
        if (source != null) {
            new ClickGuiButtonTriggerMessage(page.buttonId(), source.getXmlResourceLocation()).sendToServer();
        }
        // Set before the window opens, so the interception of that opening can read it.
        pendingPage = page;
        // A page without a case opens nothing and leaves pendingPage set until the next town hall
        // interception.
        switch (page) {
            case ACTIONS, DASHBOARD -> new WindowMainPage(view).open();
            case INFO -> new WindowInfoPage(view).open();
            case CITIZENS, HAPPINESS -> new WindowCitizenPage(view).open();
            case STATS -> new WindowStatsPage(view).open();
            case PERMISSIONS -> new WindowPermissionsPage(view).open();
            case ALLIANCES -> new WindowAlliancePage(view).open();
            case SETTINGS -> new WindowSettings(view).open();
        }
    }
}
