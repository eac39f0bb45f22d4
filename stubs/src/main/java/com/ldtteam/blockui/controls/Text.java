// Stand-in for com.ldtteam.blockui.controls.Text (BlockUI).
package com.ldtteam.blockui.controls;

import com.ldtteam.blockui.Pane;

public class Text extends Pane {
}
