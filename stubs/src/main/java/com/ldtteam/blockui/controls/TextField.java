// Stand-in for com.ldtteam.blockui.controls.TextField (BlockUI): a text input.
package com.ldtteam.blockui.controls;

import com.ldtteam.blockui.Pane;

public class TextField extends Pane {
    public String text = "";

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
}
