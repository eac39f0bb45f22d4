// Stand-in for com.ldtteam.blockui.views.DropDownList (BlockUI).
package com.ldtteam.blockui.views;

import com.ldtteam.blockui.Pane;

public class DropDownList extends Pane {
}
