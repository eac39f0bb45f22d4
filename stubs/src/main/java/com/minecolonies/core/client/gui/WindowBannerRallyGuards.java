// Stand-in for com.minecolonies.core.client.gui.WindowBannerRallyGuards (the colony mod).
package com.minecolonies.core.client.gui;

import net.minecraft.world.item.ItemStack;

public class WindowBannerRallyGuards extends AbstractWindowSkeleton {
    private final ItemStack banner;

    /**
     * The stub only keeps the banner, unlike the colony mod's window, which lists the guards the
     * banner rallies.
     */
    public WindowBannerRallyGuards(ItemStack banner) {
        this.banner = banner;
    }
}
