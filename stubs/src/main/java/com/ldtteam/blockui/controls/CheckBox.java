// Stand-in for com.ldtteam.blockui.controls.CheckBox (BlockUI).
package com.ldtteam.blockui.controls;

public class CheckBox extends ButtonImage {
    public boolean checked;

    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
}
