package fr.dalnotor.client.hut;

import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.api.colony.buildings.views.IBuildingView;
import com.minecolonies.api.colony.permissions.Action;
import com.minecolonies.api.colony.requestsystem.requestable.deliveryman.Delivery;
import com.minecolonies.api.colony.workorders.IWorkOrderView;
import com.minecolonies.api.util.InventoryUtils;
import com.minecolonies.api.util.ItemStackUtils;
import com.minecolonies.core.colony.buildings.moduleviews.BuildingResourcesModuleView;
import com.minecolonies.core.colony.buildings.utils.BuildingBuilderResource;
import com.minecolonies.core.colony.buildings.workerbuildings.BuildingBuilder;
import com.minecolonies.core.network.messages.server.colony.building.MarkBuildingDirtyMessage;

import fr.dalnotor.client.data.BuilderRef;
import fr.dalnotor.client.data.ResourceHudTracker;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.wrapper.InvWrapper;

import org.jetbrains.annotations.Nullable;

/// A builder's construction site: the live [BuildingResourcesModuleView] plus the work order it
/// follows and the resource rows snapshotted for the HUD — each [BuildingBuilderResource] copied
/// with the player's carried amount and the in-flight delivery count filled in, and the whole list
/// sorted with the builder's `ResourceComparator`.
final class BuilderSite {
    private static final BuildingBuilderResource.ResourceComparator COMPARATOR =
            new BuildingBuilderResource.ResourceComparator();

    final BuildingResourcesModuleView module;
    @Nullable final IWorkOrderView workOrder;
    final List<BuildingBuilderResource> resources;
    /** Material-stocking percentage (0-100), or -1 when the order needs no materials. */
    final int supplied;
    /** Construction progress reported by the module, or -1 when the order needs no materials. */
    final int used;

    private BuilderSite(BuildingResourcesModuleView module, @Nullable IWorkOrderView workOrder,
                        List<BuildingBuilderResource> resources, int supplied, int used) {
        this.module = module;
        this.workOrder = workOrder;
        this.resources = resources;
        this.supplied = supplied;
        this.used = used;
    }

    /** The building's resources module, or null when it has none. */
    @Nullable
    static BuildingResourcesModuleView module(IBuildingView building) {
        return building.getModuleViewByType(BuildingResourcesModuleView.class);
    }

    static BuilderSite of(IBuildingView building, BuildingResourcesModuleView module) {
        IColonyView colony = building.getColony();
        // A negative work order id means the module follows no order.
        IWorkOrderView workOrder = colony == null || module.getWorkOrderId() < 0
                ? null : colony.getWorkOrder(module.getWorkOrderId());

        LocalPlayer player = Minecraft.getInstance().player;
        // In-flight deliveries are gathered only for builder building views with a colony;
        // otherwise none are counted.
        List<Delivery> deliveries = colony == null || !(building instanceof BuildingBuilder.View)
                ? List.of() : ResourceHudTracker.collectDeliveries((BuildingBuilder.View) building, colony);
        List<BuildingBuilderResource> resources = new ArrayList<>();
        double supplied = 0;
        double total = 0;
        for (BuildingBuilderResource original : module.getResources().values()) {
            // The row is copied so the carried and delivery amounts set below never change the
            // module's live resource rows.
            BuildingBuilderResource copy = new BuildingBuilderResource(
                    original.getItemStack(), original.getAmount(), original.getAvailable());
            if (player != null) {
                // A creative player counts as carrying the full needed amount.
                copy.setPlayerAmount(player.isCreative() ? original.getAmount()
                        : InventoryUtils.getItemCountInItemHandler(new InvWrapper(player.getInventory()),
                        (ItemStack stack) -> !ItemStackUtils.isEmpty(stack)
                                && ItemStackUtils.compareItemStacksIgnoreStackSize(stack, original.getItemStack())));
            }
            int inFlight = 0;
            for (Delivery delivery : deliveries) {
                if (ItemStackUtils.compareItemStacksIgnoreStackSize(original.getItemStack(), delivery.getStack(),
                        false, true)) {
                    // Every matching delivery adds its stack size, so two deliveries of 16 give 32
                    // in flight.
                    inFlight += delivery.getStack().getCount();
                }
            }
            copy.setAmountInDelivery(inFlight);
            // Stock is capped at the amount needed, so a surplus cannot push the percentage over
            // 100; having 100 of a needed 64 counts as 64.
            supplied += Math.min(original.getAvailable(), original.getAmount());
            total += original.getAmount();
            resources.add(copy);
        }
        resources.sort(COMPARATOR);
        return new BuilderSite(module, workOrder,
                resources, total > 0 ? (int) (supplied / total * 100) : -1, total > 0 ? module.getProgress() : -1);
    }

    /** What the citizen is building (the work order display name); null without a work order. */
    @Nullable
    Component name() {
        // Newlines are turned into spaces so the name renders on one line.
        return workOrder == null ? null : Component.literal(workOrder.getDisplayName().getString().replace("\n", " "));
    }

    /** Asks the server to mark the building dirty, when the player may manage huts. */
    static void refresh(IBuildingView building) {
        LocalPlayer player = Minecraft.getInstance().player;
        IColonyView colony = building.getColony();
        // Without a player, a colony or the MANAGE_HUTS permission, nothing is sent.
        if (player != null && colony != null && colony.getPermissions().hasPermission(player, Action.MANAGE_HUTS)) {
            new MarkBuildingDirtyMessage(building).sendToServer();
        }
    }

    /** Key identifying this builder's site; null without a colony or its dimension. */
    @Nullable
    static BuilderRef ref(IBuildingView building) {
        IColonyView colony = building.getColony();
        return colony == null || colony.getDimension() == null
                ? null : new BuilderRef(colony.getDimension(), colony.getID(), building.getPosition());
    }
}
