// Stand-in for com.ldtteam.blockui.controls.ItemIcon (BlockUI): a pane showing an item.
package com.ldtteam.blockui.controls;

import com.ldtteam.blockui.Pane;
import net.minecraft.world.item.ItemStack;

public class ItemIcon extends Pane {
    public ItemStack item;

    public ItemStack getItem() { return item; }
}
