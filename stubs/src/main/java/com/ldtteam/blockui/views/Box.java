// Stand-in for com.ldtteam.blockui.views.Box (BlockUI).
package com.ldtteam.blockui.views;

public class Box extends View {
}
