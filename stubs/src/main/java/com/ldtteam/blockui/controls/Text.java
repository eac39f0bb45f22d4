// Stand-in for com.ldtteam.blockui.controls.Text (BlockUI): a label of one or more lines.
package com.ldtteam.blockui.controls;

import com.ldtteam.blockui.Pane;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.MutableComponent;

public class Text extends Pane {
    public List<MutableComponent> lines = new ArrayList<>();

    public List<MutableComponent> getTextAsList() { return lines; }
}
