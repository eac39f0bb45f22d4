// Stand-in for com.minecolonies.core.colony.buildings.modules.settings.BoolSetting (the colony mod).
package com.minecolonies.core.colony.buildings.modules.settings;

import com.minecolonies.api.colony.buildings.modules.settings.ISetting;

import com.minecolonies.api.colony.buildings.modules.settings.ISettingsModuleView;
import net.minecraft.network.chat.Component;

public class BoolSetting implements ISetting<Boolean> {
    public boolean value;
    public boolean active = true;
    public Component inactiveReason;
    public Component toolTipText;

    public BoolSetting(boolean value) {
        this.value = value;
    }

    public Boolean getValue() { return value; }

    public boolean isActive(ISettingsModuleView module) { return active; }

    public Component getInactiveReason() { return inactiveReason; }

    public Component getToolTipText() { return toolTipText; }
}
