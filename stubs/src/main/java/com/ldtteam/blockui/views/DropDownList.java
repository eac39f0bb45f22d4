// Stand-in for com.ldtteam.blockui.views.DropDownList (BlockUI): a list to pick one entry from.
package com.ldtteam.blockui.views;

import com.ldtteam.blockui.Pane;

public class DropDownList extends Pane {
    public int selectedIndex;

    public void setSelectedIndex(int index) { this.selectedIndex = index; }
}
