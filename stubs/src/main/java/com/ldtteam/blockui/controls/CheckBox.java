// Stand-in for com.ldtteam.blockui.controls.CheckBox (BlockUI).
package com.ldtteam.blockui.controls;

public class CheckBox extends ButtonImage {
}
