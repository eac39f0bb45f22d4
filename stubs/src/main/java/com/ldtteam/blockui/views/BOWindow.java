// Stand-in for com.ldtteam.blockui.views.BOWindow (BlockUI).
package com.ldtteam.blockui.views;

public class BOWindow {
}
