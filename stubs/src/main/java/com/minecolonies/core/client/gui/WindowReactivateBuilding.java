// Stand-in for com.minecolonies.core.client.gui.WindowReactivateBuilding (the colony mod): reactivate the abandoned hut at pos.
package com.minecolonies.core.client.gui;

import net.minecraft.core.BlockPos;

public class WindowReactivateBuilding extends AbstractWindowSkeleton {
    private final BlockPos pos;

    public WindowReactivateBuilding(BlockPos pos) { this.pos = pos; }
}
