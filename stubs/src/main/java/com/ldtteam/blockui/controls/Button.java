// Stand-in for com.ldtteam.blockui.controls.Button (BlockUI): a pane with a label; pressing it is
// its window's onButtonClicked.
package com.ldtteam.blockui.controls;

import com.ldtteam.blockui.Pane;
import net.minecraft.network.chat.Component;

public class Button extends Pane {
    public Component text = Component.empty();

    public Component getText() { return text; }
}
