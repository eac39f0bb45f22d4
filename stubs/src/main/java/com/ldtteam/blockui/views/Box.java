// Stand-in for com.ldtteam.blockui.views.Box (BlockUI).
package com.ldtteam.blockui.views;

import com.ldtteam.blockui.Pane;

public class Box extends Pane {
}
