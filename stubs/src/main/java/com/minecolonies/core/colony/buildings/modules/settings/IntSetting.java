// Stand-in for com.minecolonies.core.colony.buildings.modules.settings.IntSetting (the colony mod).
package com.minecolonies.core.colony.buildings.modules.settings;

import com.minecolonies.api.colony.buildings.modules.settings.ISetting;
import com.minecolonies.api.colony.buildings.modules.settings.ISettingsModuleView;
import net.minecraft.network.chat.Component;

public class IntSetting implements ISetting<Integer> {
    public int value;
    public boolean active = true;
    public Component inactiveReason;
    public Component toolTipText;

    public IntSetting(int value) {
        this.value = value;
    }

    public int getValue() { return value; }

    public void setValue(int value) { this.value = value; }

    public boolean isActive(ISettingsModuleView module) { return active; }

    public Component getInactiveReason() { return inactiveReason; }

    public Component getToolTipText() { return toolTipText; }
}
