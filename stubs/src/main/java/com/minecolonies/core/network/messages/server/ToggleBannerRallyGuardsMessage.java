// Stand-in for com.minecolonies.core.network.messages.server.ToggleBannerRallyGuardsMessage (the colony mod).
package com.minecolonies.core.network.messages.server;

import com.ldtteam.common.network.AbstractServerPlayMessage;

import net.minecraft.world.item.ItemStack;

/**
 * This stub only holds the banner. The mod's message is also executed on the server.
 */
public class ToggleBannerRallyGuardsMessage extends AbstractServerPlayMessage {
    public final ItemStack banner;

    public ToggleBannerRallyGuardsMessage(ItemStack banner) {
        this.banner = banner;
    }
}
