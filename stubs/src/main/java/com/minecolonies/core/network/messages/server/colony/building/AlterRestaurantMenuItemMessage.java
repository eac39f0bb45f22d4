// Stand-in for com.minecolonies.core.network.messages.server.colony.building.AlterRestaurantMenuItemMessage (the colony mod): adds
// or removes a dish of a restaurant menu module.
package com.minecolonies.core.network.messages.server.colony.building;

import com.ldtteam.common.network.AbstractServerPlayMessage;
import com.minecolonies.api.colony.buildings.views.IBuildingView;

import net.minecraft.world.item.ItemStack;

/**
 * This stub only keeps the arguments. The colony mod's message is also encoded and executed on the
 * server.
 */
public class AlterRestaurantMenuItemMessage extends AbstractServerPlayMessage {
    public final IBuildingView building;
    public final ItemStack stack;
    public final int runtimeId;
    public final boolean remove;

    private AlterRestaurantMenuItemMessage(IBuildingView building, ItemStack stack, int runtimeId, boolean remove) {
        this.building = building;
        this.stack = stack;
        this.runtimeId = runtimeId;
        this.remove = remove;
    }

    public static AlterRestaurantMenuItemMessage addMenuItem(IBuildingView building, ItemStack stack, int runtimeId) {
        return new AlterRestaurantMenuItemMessage(building, stack, runtimeId, false);
    }

    public static AlterRestaurantMenuItemMessage removeMenuItem(IBuildingView building, ItemStack stack, int runtimeId) {
        return new AlterRestaurantMenuItemMessage(building, stack, runtimeId, true);
    }
}
