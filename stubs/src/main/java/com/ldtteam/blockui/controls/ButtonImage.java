// Stand-in for com.ldtteam.blockui.controls.ButtonImage (BlockUI).
package com.ldtteam.blockui.controls;

public class ButtonImage extends Button {
}
