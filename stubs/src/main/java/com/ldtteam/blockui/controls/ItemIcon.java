// Stand-in for com.ldtteam.blockui.controls.ItemIcon (BlockUI).
package com.ldtteam.blockui.controls;

import com.ldtteam.blockui.Pane;

public class ItemIcon extends Pane {
}
