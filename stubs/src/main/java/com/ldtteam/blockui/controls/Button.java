// Stand-in for com.ldtteam.blockui.controls.Button (BlockUI).
package com.ldtteam.blockui.controls;

import com.ldtteam.blockui.Pane;

public class Button extends Pane {
}
