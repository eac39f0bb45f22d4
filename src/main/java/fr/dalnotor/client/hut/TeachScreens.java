/*
 * Intercepts screen openings and swaps MineColonies' crafting, furnace and brewing stand windows
 * for the matching teaching screen. The swap reuses the window's own menu and title, plus the
 * building view and crafting module view found from the menu's position and module id. If the
 * setting is off, the player is absent or no crafting module is found, the event is left as it is
 * and the original window opens. Any linkage or runtime failure sets a static flag that stops all
 * later swaps.
 */
package fr.dalnotor.client.hut;

import com.minecolonies.api.colony.IColonyManager;
import com.minecolonies.api.colony.buildings.views.IBuildingView;
import com.minecolonies.api.inventory.container.ContainerCrafting;
import com.minecolonies.api.inventory.container.ContainerCraftingBrewingstand;
import com.minecolonies.api.inventory.container.ContainerCraftingFurnace;
import com.minecolonies.core.client.gui.containers.WindowBrewingstandCrafting;
import com.minecolonies.core.client.gui.containers.WindowCrafting;
import com.minecolonies.core.client.gui.containers.WindowFurnaceCrafting;
import com.minecolonies.core.colony.buildings.moduleviews.CraftingModuleView;
import com.minecolonies.core.colony.buildings.views.AbstractBuildingView;

import fr.dalnotor.MineColoniesVanillaTweaks;
import fr.dalnotor.config.HudConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.neoforged.neoforge.client.event.ScreenEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Replaces MineColonies' manual-crafting screens with the teaching screens.
 *
 * <p>Client-only routing: the container menu and module stay exactly as they are. If anything
 * about these classes is missing, we step aside for good and MineColonies' own screen opens.
 */
public final class TeachScreens {

    /**
     * Set once by the catch in onScreenOpening and never cleared, so one failure turns the swap
     * off for as long as the class stays loaded.
     */
    private static boolean failed;

    private TeachScreens() {}

    /**
     * If reading the setting throws IllegalStateException, the teaching screens stay on rather
     * than the window being left alone.
     */
    private static boolean enabled() {
        try {
            return HudConfig.VANILLA_HUT_SCREEN.get();
        } catch (IllegalStateException e) {
            return true;
        }
    }

    public static void onScreenOpening(ScreenEvent.Opening event) {
        Screen vanilla = event.getNewScreen();
        if (failed || !enabled() || vanilla == null) {
            return;
        }
        // An exact class match, not instanceof, so subclasses of these windows are never replaced.
        Class<?> type = vanilla.getClass();
        if (type != WindowCrafting.class
                && type != WindowFurnaceCrafting.class
                && type != WindowBrewingstandCrafting.class) {
            return;
        }
        try {
            LocalPlayer player = Minecraft.getInstance().player;
            if (player == null) {
                return;
            }
            Screen replacement;
            if (vanilla instanceof WindowCrafting window) {
                IBuildingView building = building(player, window.getMenu().getPos());
                CraftingModuleView module = module(building, window.getMenu().getModuleId());
                // With no crafting module view the replacement stays null and the event keeps
                // MineColonies' window.
                replacement = module == null ? null
                        : new CraftingTeachScreen(window.getMenu(), player.getInventory(), window.getTitle(), building, module);
            } else if (vanilla instanceof WindowFurnaceCrafting furnaceWindow) {
                IBuildingView building = building(player, furnaceWindow.getMenu().getPos());
                CraftingModuleView module = module(building, furnaceWindow.getMenu().getModuleId());
                replacement = module == null ? null
                        : new FurnaceTeachScreen(furnaceWindow.getMenu(), player.getInventory(), furnaceWindow.getTitle(),
                                building, module);
            } else {
                // Only the brewing stand window can reach this branch, because of the exact class
                // check above.
                WindowBrewingstandCrafting brewingWindow = (WindowBrewingstandCrafting) vanilla;
                IBuildingView building = building(player, brewingWindow.getMenu().getPos());
                CraftingModuleView module = module(building, brewingWindow.getMenu().getModuleId());
                replacement = module == null ? null
                        : new BrewingTeachScreen(brewingWindow.getMenu(), player.getInventory(), brewingWindow.getTitle(),
                                building, module);
            }
            // Nothing is replaced unless a teaching screen was built.
            if (replacement != null) {
                event.setNewScreen(replacement);
            }
        } catch (LinkageError | RuntimeException e) {
            // This is an optional screen.
            failed = true;
            MineColoniesVanillaTweaks.LOGGER.warn("Vanilla recipe teaching screens unavailable, falling back to MineColonies'", e);
        }
    }

    /**
     * The lookup uses the player's current dimension, so the building is found only in the world
     * the player is in.
     */
    private static IBuildingView building(LocalPlayer player, BlockPos pos) {
        return IColonyManager.getInstance().getBuildingView(player.level().dimension(), pos);
    }

    @Nullable
    private static CraftingModuleView module(@Nullable IBuildingView building, int moduleId) {
        // A null building or a non-crafting module id fails these instanceof checks and yields
        // null, which the caller treats as "leave the window alone".
        if (building instanceof AbstractBuildingView view
                && view.getModuleView(moduleId) instanceof CraftingModuleView module) {
            return module;
        }
        return null;
    }
}
