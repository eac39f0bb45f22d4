/*
 * Intercepts every screen that is about to open and, when it is a MineColonies BlockUI window of a
 * known class, swaps in one of this package's vanilla screens. It reads the building view, field
 * tile, banner or module view from the window's private fields by reflection. Two static fields
 * carry state between calls. `failed` switches interception off after the first failure.
 * `original` lets one opening of a window handed to openOriginal through untouched. `open` goes
 * the other way and opens the MineColonies window that matches a page, and that window passes
 * through the same event handler again.
 */
package fr.dalnotor.client.hut;

import com.ldtteam.blockui.BOScreen;
import com.ldtteam.blockui.views.BOWindow;
import com.minecolonies.api.colony.buildings.ModBuildings;
import com.minecolonies.api.colony.buildings.modules.IBuildingModuleView;
import com.minecolonies.api.colony.buildings.views.IBuildingView;
import com.minecolonies.api.tileentities.AbstractTileEntityPlantationField;
import com.minecolonies.core.client.gui.AbstractBuildingWindow;
import com.minecolonies.core.client.gui.AbstractModuleWindow;
import com.minecolonies.core.client.gui.WindowAssignCitizen;
import com.minecolonies.core.client.gui.WindowBannerRallyGuards;
import com.minecolonies.core.client.gui.WindowBuildBuilding;
import com.minecolonies.core.client.gui.WindowHireWorker;
import com.minecolonies.core.client.gui.WindowHutAllInventory;
import com.minecolonies.core.client.gui.WindowHutMinPlaceholder;
import com.minecolonies.core.client.gui.WindowHutNameEntry;
import com.minecolonies.core.client.gui.WindowPlantationField;
import com.minecolonies.core.client.gui.WindowPostBoxMain;
import com.minecolonies.core.client.gui.WindowPostBoxMinStock;
import com.minecolonies.core.client.gui.WindowResourceList;
import com.minecolonies.core.client.gui.WindowsBarracksSpies;
import com.minecolonies.core.client.gui.containers.WindowField;
import com.minecolonies.core.client.gui.huts.WindowBarracksBuilding;
import com.minecolonies.core.client.gui.huts.WindowHutBuilderModule;
import com.minecolonies.core.client.gui.huts.WindowHutLiving;
import com.minecolonies.core.client.gui.huts.WindowHutWorkerModulePlaceholder;
import com.minecolonies.core.client.gui.modules.building.ConnectionModuleWindow;
import com.minecolonies.core.client.gui.modules.building.DOCraftingWindow;
import com.minecolonies.core.client.gui.modules.building.EnchanterStationModuleWindow;
import com.minecolonies.core.client.gui.modules.building.EntityListModuleWindow;
import com.minecolonies.core.client.gui.modules.building.ExpeditionLogModuleWindow;
import com.minecolonies.core.client.gui.modules.building.FarmFieldsModuleWindow;
import com.minecolonies.core.client.gui.modules.building.GraveyardManagementWindow;
import com.minecolonies.core.client.gui.modules.building.ItemListModuleWindow;
import com.minecolonies.core.client.gui.modules.building.MinimumStockModuleWindow;
import com.minecolonies.core.client.gui.modules.building.PlantationFieldsModuleWindow;
import com.minecolonies.core.client.gui.modules.building.RestaurantMenuModuleWindow;
import com.minecolonies.core.client.gui.modules.building.SettingsModuleWindow;
import com.minecolonies.core.client.gui.modules.building.SpecialAssignmentModuleWindow;
import com.minecolonies.core.client.gui.modules.building.ToolModuleWindow;
import com.minecolonies.core.client.gui.modules.building.UniversityModuleWindow;
import com.minecolonies.core.client.gui.modules.building.WarehouseOptionsModuleWindow;
import com.minecolonies.core.client.gui.modules.building.WindowBuilderResModule;
import com.minecolonies.core.client.gui.modules.building.WindowHutMinerModule;
import com.minecolonies.core.client.gui.modules.building.WindowHutRequestTaskModule;
import com.minecolonies.core.client.gui.modules.building.WindowListRecipes;
import com.minecolonies.core.client.gui.modules.building.WindowMineGuardModule;
import com.minecolonies.core.client.gui.modules.building.WindowStatsModule;
import com.minecolonies.core.client.gui.modules.building.WorkOrderModuleWindow;
import com.minecolonies.core.colony.buildings.moduleviews.BuildingResourcesModuleView;
import com.minecolonies.core.colony.buildings.moduleviews.ColonyConnectionModuleView;
import com.minecolonies.core.colony.buildings.moduleviews.DOCraftingModuleView;
import com.minecolonies.core.colony.buildings.views.LivingBuildingView;
import com.minecolonies.core.tileentities.TileEntityScarecrow;

import fr.dalnotor.MineColoniesVanillaTweaks;
import fr.dalnotor.config.HudConfig;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientAdvancements;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.ScreenEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Replaces the client-side windows MineColonies opens for hut blocks with vanilla {@link Screen}s.
 * On any failure MineColonies' own windows are kept.
 */
public final class HutScreens {
    /** Module windows whose view drives a hut {@link HutScreen} page. */
    private static final Set<Class<?>> MODULE_WINDOWS = Set.of(SettingsModuleWindow.class,
            WindowStatsModule.class, UniversityModuleWindow.class, WindowListRecipes.class,
            MinimumStockModuleWindow.class, WindowHutRequestTaskModule.class, ItemListModuleWindow.class,
            WindowBuilderResModule.class, WorkOrderModuleWindow.class, WarehouseOptionsModuleWindow.class,
            ToolModuleWindow.class, EntityListModuleWindow.class, WindowHutMinerModule.class,
            WindowMineGuardModule.class, RestaurantMenuModuleWindow.class, FarmFieldsModuleWindow.class,
            PlantationFieldsModuleWindow.class, GraveyardManagementWindow.class,
            EnchanterStationModuleWindow.class, ExpeditionLogModuleWindow.class,
            WindowPostBoxMinStock.class);

    /**
     * Advancement looked up by guideRead; the builder hut's home window is replaced only once the
     * local player has completed it.
     */
    private static final ResourceLocation BUILDER_GUIDE = ResourceLocation
            .fromNamespaceAndPath("minecolonies", "minecolonies/check_out_guide");

    /**
     * Set only by report and never cleared here; while true, onScreenOpening returns at once, so
     * every MineColonies window opens unchanged.
     */
    private static boolean failed;
    /**
     * Window passed to openOriginal; the first opening event for that same instance clears it, so
     * only that one opening is let through.
     */
    @Nullable
    private static BOWindow original;

    private HutScreens() {
    }

    /** Whether the vanilla replacement is enabled for this building's window family. */
    private static boolean configEnabled(boolean university) {
        // The university has its own flag; every other caller passes false and reads the general
        // hut flag.
        try {
            return (university ? HudConfig.VANILLA_UNIVERSITY_SCREEN : HudConfig.VANILLA_HUT_SCREEN).get();
        } catch (IllegalStateException e) { // config not loaded yet
            return true;
        }
    }

    /**
     * Only BOScreen screens are examined. Most branches compare the exact window class, so a
     * subclass of those windows is not matched. Only WindowHireWorker, AbstractBuildingWindow and
     * AbstractModuleWindow are matched with instanceof. Each branch returns when done, and if its
     * guard fails the event keeps MineColonies' screen.
     */
    public static void onScreenOpening(ScreenEvent.Opening event) {
        Screen screen = event.getNewScreen();
        if (failed || !(screen instanceof BOScreen boScreen)) return;
        BOWindow window = boScreen.getWindow();
        // Identity comparison: the window re-opened through openOriginal is let through once, and
        // clearing the field means later openings are intercepted again.
        if (window == original) {
            original = null;
            return;
        }

        try {
            if (window.getClass() == WindowHutNameEntry.class) {
                if (field(WindowHutNameEntry.class, "building", window) instanceof IBuildingView view && handles(view)) {
                    event.setNewScreen(new RenameScreen(view));
                }
                return;
            }
            // Field, plantation and banner windows have no building view, so only the general
            // config flag is checked instead of handles.
            if (window.getClass() == WindowField.class) {
                if (field(WindowField.class, "tileEntityScarecrow", window) instanceof TileEntityScarecrow scarecrow
                        && configEnabled(false)) {
                    event.setNewScreen(new FieldScreen(scarecrow, null));
                }
                return;
            }
            if (window.getClass() == WindowPlantationField.class) {
                if (field(WindowPlantationField.class, "tileEntityPlantationField", window) instanceof AbstractTileEntityPlantationField tile
                        && configEnabled(false)) {
                    event.setNewScreen(new PlantationFieldScreen(tile, null));
                }
                return;
            }
            if (window.getClass() == WindowBannerRallyGuards.class) {
                if (field(WindowBannerRallyGuards.class, "banner", window) instanceof ItemStack banner
                        && configEnabled(false)) {
                    event.setNewScreen(new RallyBannerScreen(banner));
                }
                return;
            }
            if (window.getClass() == DOCraftingWindow.class) {
                // moduleView is declared on AbstractModuleWindow, and getDeclaredField only sees
                // the named class's own fields, so the lookup names that class rather than the
                // concrete window.
                if (field(AbstractModuleWindow.class, "moduleView", window) instanceof DOCraftingModuleView crafting
                        && handles(crafting.getBuildingView())) {
                    event.setNewScreen(new DomumTeachScreen(crafting));
                }
                return;
            }
            // Hands the warehouse snapshot over to the resources tab.
            if (window.getClass() == WindowResourceList.class) {
                // The resources page is opened only when the building has a
                // BuildingResourcesModuleView; otherwise the resource list window is kept.
                if (field(WindowResourceList.class, "builder", window) instanceof IBuildingView builder
                        && handles(builder)
                        && builder.getModuleViewByType(BuildingResourcesModuleView.class) instanceof BuildingResourcesModuleView module) {
                    Object inner = field(WindowResourceList.class, "warehouseSnapshot", window);
                    @SuppressWarnings("unchecked")
                    Map<String, Integer> snapshot = inner instanceof Map<?, ?> m ? (Map<String, Integer>) m : null;
                    // The snapshot and scroll flag reach ResourcesTab through static fields,
                    // assigned before the HutScreen is constructed.
                    ResourcesTab.pendingSnapshot = snapshot;
                    ResourcesTab.pendingFromScroll = true;
                    event.setNewScreen(new HutScreen(builder, HutPage.module(module), window));
                }
                return;
            }
            if (window.getClass() == WindowBuildBuilding.class) {
                // Needs only a loaded colony and the general flag, not handles, so the town hall's
                // build window is also replaced.
                if (field(WindowBuildBuilding.class, "building", window) instanceof IBuildingView view
                        && view.getColony() != null && configEnabled(false)) {
                    event.setNewScreen(new BuildScreen(view));
                }
                return;
            }

            // The remaining windows resolve to a building and a starting page, then share the
            // handles check at the end.
            IBuildingView building;
            HutPage page;
            if (window.getClass() == WindowPostBoxMain.class) {
                // A field that is not an IBuildingView leaves building null, which handles
                // rejects, so the original window stays.
                building = field(WindowPostBoxMain.class, "postBoxView", window) instanceof IBuildingView v ? v : null;
                page = HutPage.HOME;
            } else if (window.getClass() == WindowsBarracksSpies.class) {
                building = field(WindowsBarracksSpies.class, "buildingView", window) instanceof IBuildingView v ? v : null;
                page = HutPage.HOME;
            } else if (window instanceof WindowHireWorker hire) {
                building = field(WindowHireWorker.class, "building", hire) instanceof IBuildingView v ? v : null;
                page = HutPage.WORKERS;
            } else if (window.getClass() == WindowHutAllInventory.class) {
                building = field(WindowHutAllInventory.class, "building", window) instanceof IBuildingView v ? v : null;
                page = HutPage.STORAGE;
            } else if (window.getClass() == WindowAssignCitizen.class) {
                building = field(WindowAssignCitizen.class, "building", window) instanceof IBuildingView v ? v : null;
                page = HutPage.WORKERS;
            } else if (window instanceof AbstractBuildingWindow<?> base) {
                // buildingView is read from AbstractBuildingWindow, where it is declared, whatever
                // the concrete window class.
                building = field(AbstractBuildingWindow.class, "buildingView", base) instanceof IBuildingView v ? v : null;
                if (window.getClass() == ConnectionModuleWindow.class && building != null) {
                    // A window opened for an external player becomes the standalone connections
                    // screen under the general flag. Otherwise the colony connection module page
                    // of the hut screen is used.
                    if (Boolean.TRUE.equals(field(ConnectionModuleWindow.class, "externalPlayer", window))) {
                        if (configEnabled(false)) {
                            event.setNewScreen(new ConnectionsScreen(building));
                        }
                    } else if (building.getModuleViewByType(ColonyConnectionModuleView.class) instanceof ColonyConnectionModuleView module
                            && handles(building)) {
                        event.setNewScreen(new HutScreen(building, HutPage.module(module), window));
                    }
                    // Returns here so the shared handles check below is not applied a second time.
                    return;
                } else if (window.getClass() == WindowHutWorkerModulePlaceholder.class
                        || window.getClass() == WindowHutMinPlaceholder.class
                        || (window.getClass() == WindowHutBuilderModule.class && guideRead())
                        || window.getClass() == SpecialAssignmentModuleWindow.class
                        || window.getClass() == WindowHutLiving.class
                        || window.getClass() == WindowBarracksBuilding.class) {
                    // These windows open the hut screen on its home page. For the builder's module
                    // window the guide check comes first: if the guide is not done, the class is
                    // not in MODULE_WINDOWS, so the else branch keeps MineColonies' window.
                    page = HutPage.HOME;
                } else if (window instanceof AbstractModuleWindow<?> module
                        && MODULE_WINDOWS.contains(window.getClass())
                        && field(AbstractModuleWindow.class, "moduleView", module) instanceof IBuildingModuleView moduleView
                        && HutScreen.supports(moduleView)) {
                    // Reached only for exact classes listed in MODULE_WINDOWS whose module view
                    // HutScreen.supports accepts.
                    page = HutPage.module(moduleView);
                } else {
                    return;
                }
            } else {
                return;
            }
            // handles also returns false for a null building, so a failed field read ends here.
            if (!handles(building)) return;
            // The MineColonies window is passed along with the building and the page.
            event.setNewScreen(new HutScreen(building, page, window));
        } catch (LinkageError | RuntimeException | ReflectiveOperationException e) {
            // A missing class, a renamed field or a denied access lands here; report then disables
            // every later interception.
            report(e);
        }
    }

    /** Whether the player has completed the builder's guide. */
    private static boolean guideRead() {
        // No player yet means the guide counts as unread.
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return false;
        // The holder is needed as the key into the private progress map below.
        AdvancementHolder guide = player.connection.getAdvancements().get(BUILDER_GUIDE);
        if (guide == null) return false;
        try {
            // Reads ClientAdvancements' private progress map. A value that is not a Map, a missing
            // entry, or progress not done all give false.
            Object inner = field(ClientAdvancements.class, "progress",
                    player.connection.getAdvancements());
            return inner instanceof Map<?, ?> map
                    && map.get(guide) instanceof AdvancementProgress progress
                    && progress.isDone();
        } catch (ReflectiveOperationException | RuntimeException e) {
            // A reflection failure here only yields false; it does not call report, so the other
            // replacements stay enabled.
            return false;
        }
    }

    /**
     * Whether the replacement handles this building: any building of a loaded colony except the
     * town hall, when enabled in the config.
     */
    private static boolean handles(@Nullable IBuildingView building) {
        // The town hall always keeps MineColonies' windows.
        if (building == null || building.getColony() == null
                || building.getBuildingType() == ModBuildings.townHall.get()) return false;
        // The university is checked against its own config flag, and every other building against
        // the hut flag.
        return configEnabled(building.getBuildingType() == ModBuildings.university.get());
    }

    /** Reads a private field off a MineColonies window. */
    @Nullable
    private static Object field(Class<?> owner, String name, Object instance) throws ReflectiveOperationException {
        // getDeclaredField does not search superclasses, which is why callers pass the class that
        // declares the field; a missing field throws NoSuchFieldException.
        Field field = owner.getDeclaredField(name);
        // Under Java module rules this can throw an unchecked exception; callers catch
        // RuntimeException as well.
        field.setAccessible(true);
        return field.get(instance);
    }

    /** Logs the reason once and disables the replacement from then on. */
    static void report(Throwable e) {
        // Only the first failure is logged; later ones are ignored because the flag stays set.
        if (!failed) {
            failed = true;
            MineColoniesVanillaTweaks.LOGGER.warn("Vanilla hut screen unavailable, falling back to MineColonies' windows", e);
        }
    }

    /**
     * Maps a page kind back to the matching MineColonies window. A module page with no module
     * opens nothing. None of these windows is marked as original, so each goes through
     * onScreenOpening and may be replaced again.
     */
    public static void open(IBuildingView building, HutPage page) {
        switch (page.kind()) {
            case HOME -> building.getWindow().open();
            // The building's own window is passed as the parent of the inventory window.
            case STORAGE -> new WindowHutAllInventory(building, building.getWindow()).open();
            case WORKERS -> {
                // Living buildings assign residents; other buildings hire workers by colony and
                // position.
                if (building instanceof LivingBuildingView) {
                    new WindowAssignCitizen(building.getColony(), (LivingBuildingView) building).open();
                } else {
                    new WindowHireWorker(building.getColony(), building.getPosition()).open();
                }
            }
            case MODULE -> {
                if (page.module() != null) page.module().getWindow().open();
            }
        }
    }

    /** Opens a MineColonies window that {@link #onScreenOpening} lets through. */
    static void openOriginal(BOWindow window) {
        // Set before open() so that the opening event for this window finds it already marked and
        // lets it through.
        original = window;
        window.open();
    }
}
