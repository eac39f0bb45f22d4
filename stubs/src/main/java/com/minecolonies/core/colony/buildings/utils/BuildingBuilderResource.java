// Stand-in for com.minecolonies.core.colony.buildings.utils.BuildingBuilderResource (the colony mod):
// one resource a builder needs: the item, the amount needed, what the hut has, what the player
// carries and what is on its way.
package com.minecolonies.core.colony.buildings.utils;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class BuildingBuilderResource {
    public final ItemStack itemStack;
    public int amount;
    public int available;
    public int playerAmount;
    public int amountInDelivery;

    public BuildingBuilderResource(ItemStack itemStack, int amount, int available) {
        this.itemStack = itemStack;
        this.amount = amount;
        this.available = available;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    public Item getItem() {
        return itemStack.getItem();
    }

    public String getName() {
        return itemStack.getHoverName().getString();
    }

    public int getAmount() {
        return amount;
    }

    public int getAvailable() {
        return available;
    }

    public void setAvailable(int available) {
        this.available = available;
    }

    public int getPlayerAmount() {
        return playerAmount;
    }

    public void setPlayerAmount(int playerAmount) {
        this.playerAmount = playerAmount;
    }

    public int getAmountInDelivery() {
        return amountInDelivery;
    }

    public void setAmountInDelivery(int amountInDelivery) {
        this.amountInDelivery = amountInDelivery;
    }

    /**
     * The hut has it all: NOT_NEEDED; with what the player carries it would: HAVE_ENOUGH; the player
     * carries some: NEED_MORE; some is on its way: IN_DELIVERY; else DONT_HAVE.
     */
    public RessourceAvailability getAvailabilityStatus() {
        if (available >= amount) return RessourceAvailability.NOT_NEEDED;
        if (available + playerAmount >= amount) return RessourceAvailability.HAVE_ENOUGH;
        if (playerAmount > 0) return RessourceAvailability.NEED_MORE;
        if (amountInDelivery > 0) return RessourceAvailability.IN_DELIVERY;
        return RessourceAvailability.DONT_HAVE;
    }

    /** Sorts resources by their status, in the order given (by default the statuses' own order). */
    public static class ResourceComparator implements Comparator<BuildingBuilderResource> {
        private final List<RessourceAvailability> order;

        public ResourceComparator() {
            this(RessourceAvailability.values());
        }

        public ResourceComparator(RessourceAvailability[] order) {
            this.order = Arrays.asList(order);
        }

        @Override
        public int compare(BuildingBuilderResource first, BuildingBuilderResource second) {
            return Integer.compare(order.indexOf(first.getAvailabilityStatus()), order.indexOf(second.getAvailabilityStatus()));
        }
    }

    public enum RessourceAvailability {
        DONT_HAVE, NEED_MORE, IN_DELIVERY, HAVE_ENOUGH, NOT_NEEDED
    }
}
