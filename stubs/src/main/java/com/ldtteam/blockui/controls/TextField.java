// Stand-in for com.ldtteam.blockui.controls.TextField (BlockUI).
package com.ldtteam.blockui.controls;

import com.ldtteam.blockui.Pane;

public class TextField extends Pane {
}
