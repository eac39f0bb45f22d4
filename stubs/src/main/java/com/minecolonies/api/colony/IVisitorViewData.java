// Stand-in for com.minecolonies.api.colony.IVisitorViewData (the colony mod).
package com.minecolonies.api.colony;

import net.minecraft.world.item.ItemStack;

public interface IVisitorViewData {
    ItemStack getRecruitCost();
}
