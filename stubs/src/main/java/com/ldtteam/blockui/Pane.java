// Stand-in for com.ldtteam.blockui.Pane (BlockUI).
package com.ldtteam.blockui;

public class Pane {
}
