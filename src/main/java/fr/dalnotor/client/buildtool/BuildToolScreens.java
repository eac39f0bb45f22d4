/*
 * Replaces Structurize and MineColonies BlockUI build-tool windows with this mod's own screens
 * while a screen is opening, by swapping the new screen on the ScreenEvent.Opening event. Each
 * window is matched by its exact class, and the state the replacement needs is copied from the
 * window's private fields through reflection. The first exception or linkage error is logged and
 * sets a static flag. That flag disables every later swap, so the BlockUI windows open as usual.
 */
package fr.dalnotor.client.buildtool;

import com.ldtteam.blockui.BOScreen;
import com.ldtteam.blockui.controls.Text;
import com.ldtteam.blockui.views.BOWindow;
import com.ldtteam.structurize.blueprints.v1.Blueprint;
import com.ldtteam.structurize.client.gui.AbstractBlueprintManipulationWindow;
import com.ldtteam.structurize.client.gui.WindowExtendedBuildTool;
import com.ldtteam.structurize.client.gui.WindowReplaceBlock;
import com.ldtteam.structurize.client.gui.WindowScan;
import com.ldtteam.structurize.client.gui.WindowSelectRes;
import com.ldtteam.structurize.client.gui.WindowShapeTool;
import com.ldtteam.structurize.client.gui.WindowSwitchPack;
import com.ldtteam.structurize.client.gui.WindowTagTool;
import com.ldtteam.structurize.client.gui.WindowUndoRedo;
import com.ldtteam.structurize.storage.StructurePackMeta;
import com.ldtteam.structurize.storage.StructurePacks;
import com.minecolonies.core.client.gui.WindowSuggestBuildTool;
import com.minecolonies.core.client.gui.WindowSupplies;

import fr.dalnotor.MineColoniesVanillaTweaks;
import fr.dalnotor.client.hut.SelectResScreen;
import fr.dalnotor.config.HudConfig;

import java.lang.reflect.Field;
import java.util.function.BiConsumer;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.event.ScreenEvent;

/**
 * Swaps Structurize's blue BlockUI build-tool screens for the vanilla-styled versions as soon as
 * they are about to open. Only the build tool surface is covered; anything else passes through
 * untouched.
 * <p>
 * Private fields of the BlockUI windows are read via reflection. If anything here fails, the
 * error is logged once and the replacement is switched off, so Structurize's own windows keep
 * being used instead of crashing.
 */
public final class BuildToolScreens {
    /**
     * Set only by report and never cleared here, so after one failure onScreenOpening returns at
     * once for every later screen.
     */
    private static boolean failed;

    private BuildToolScreens() {
    }

    private static boolean enabled() {
        // Off only when explicitly disabled; a config that isn't loaded yet keeps it on.
        try {
            return HudConfig.VANILLA_BUILD_TOOL.get();
        } catch (IllegalStateException e) {
            return true;
        }
    }

    public static void onScreenOpening(ScreenEvent.Opening event) {
        final Screen screen = event.getNewScreen();
        // Returns early for non-BlockUI screens; bo is the BOScreen whose BOWindow is inspected
        // below.
        if (failed || !enabled() || !(screen instanceof BOScreen bo)) {
            return;
        }
        final BOWindow w = bo.getWindow();
        try {
            if (w.getClass() == WindowExtendedBuildTool.class) {
                Object callback = field(WindowExtendedBuildTool.class, "selectionCallback", w);
                // With no pack selected, the pack picker opens instead of the build tool, with no
                // previous window and a filter that accepts every pack.
                if (StructurePacks.getSelectedPack() == null) {
                    event.setNewScreen(new PackScreen(null, p -> true));
                    return;
                }
                // groundstyle is declared on the abstract parent, so it is looked up there;
                // field() only finds fields declared by the exact owner class given.
                int groundstyle = (int) field(AbstractBlueprintManipulationWindow.class, "groundstyle", w);
                @SuppressWarnings("unchecked")
                Predicate<Blueprint> predicate =
                        (Predicate<Blueprint>) field(WindowExtendedBuildTool.class, "availableBlueprintPredicate", w);
                HolderLookup.Provider provider = (HolderLookup.Provider) field(WindowExtendedBuildTool.class, "provider", w);
                // The tip pane's visibility is passed on, and a missing pane counts as hidden.
                Text tip = (Text) w.findPaneOfTypeByID("tip", Text.class);
                BuildToolScreen comp =
                        new BuildToolScreen(groundstyle, predicate, provider, tip != null && tip.isVisible());
                // A non-null callback means the window was opened to pick a blueprint, so the
                // replacement gets that callback and the original window to pass back to it.
                if (callback != null) {
                    @SuppressWarnings("unchecked")
                    BiConsumer<WindowExtendedBuildTool, Blueprint> cb = (BiConsumer<WindowExtendedBuildTool, Blueprint>) callback;
                    comp.selecting(cb, (WindowExtendedBuildTool) w);
                }
                event.setNewScreen(comp);
                return;
            }

            // Exact class checks mean subclasses of these windows keep their BlockUI form.
            if (w.getClass() == WindowSupplies.class || w.getClass() == WindowShapeTool.class) {
                event.setNewScreen(new ManipulatorScreen((AbstractBlueprintManipulationWindow) w));
                return;
            }

            // Resource search and block replacement windows; subclasses are left alone.
            if (w instanceof WindowSelectRes sel && (w.getClass() == WindowSelectRes.class || w.getClass() == WindowReplaceBlock.class)) {
                event.setNewScreen(new SelectResScreen(sel));
                return;
            }

            if (w.getClass() == WindowScan.class) {
                event.setNewScreen(
                        new ScanScreen((WindowScan) w));
                return;
            }

            if (w.getClass() == WindowTagTool.class) {
                event.setNewScreen(new TagToolScreen(
                        (WindowTagTool) w));
                return;
            }

            if (w.getClass() == WindowUndoRedo.class) {
                // No state is taken from the undo/redo window.
                event.setNewScreen(new UndoRedoScreen());
                return;
            }

            if (w.getClass() == WindowSuggestBuildTool.class) {
                event.setNewScreen(new SuggestBuildToolScreen(
                        (BlockPos) field(WindowSuggestBuildTool.class, "pos", w),
                        (BlockState) field(WindowSuggestBuildTool.class, "building", w),
                        (ItemStack) field(WindowSuggestBuildTool.class, "stack", w)));
                return;
            }

            // Structure-pack picker; the previous window and the pack filter are private fields.
            if (w.getClass() == WindowSwitchPack.class) {
                @SuppressWarnings("unchecked")
                Supplier<BOWindow> prev =
                        (Supplier<BOWindow>)
                                field(WindowSwitchPack.class, "prevWindow", w);
                @SuppressWarnings("unchecked")
                Predicate<StructurePackMeta> filter =
                        (Predicate<StructurePackMeta>) field(WindowSwitchPack.class, "packPredicate", w);
                // A null pack predicate becomes an accept-all filter.
                event.setNewScreen(new PackScreen(prev, filter != null ? filter : (m -> true)));
            }
        } catch (LinkageError | RuntimeException | ReflectiveOperationException e) {
            // Each setNewScreen call comes last in its branch, so a failure while reading fields
            // or building a screen leaves the event's BlockUI screen in place.
            report(e);
        }
    }

    private static Object field(Class<?> owner, String name, Object instance) throws ReflectiveOperationException {
        // getDeclaredField does not search superclasses, so owner must be the class that declares
        // the field; a wrong name throws NoSuchFieldException, which the caller reports.
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(instance);
    }

    /**
     * Logs only the first failure, because failed blocks any further swaps after it.
     */
    static void report(Throwable e) {
        if (!failed) {
            failed = true;
            MineColoniesVanillaTweaks.LOGGER.warn("Vanilla build tool unavailable, falling back to Structurize's windows", e);
        }
    }
}
