// Stand-in for com.ldtteam.multipiston.WindowMultiPiston (MultiPiston): the settings window of the piston at pos.
package com.ldtteam.multipiston;

import com.ldtteam.blockui.views.BOWindow;
import net.minecraft.core.BlockPos;

public class WindowMultiPiston extends BOWindow {
    private final BlockPos pos;

    public WindowMultiPiston(BlockPos pos) { this.pos = pos; }
}
