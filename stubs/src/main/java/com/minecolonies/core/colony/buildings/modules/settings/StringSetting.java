// Stand-in for com.minecolonies.core.colony.buildings.modules.settings.StringSetting (the colony mod):
// a choice among string values.
package com.minecolonies.core.colony.buildings.modules.settings;

import com.minecolonies.api.colony.buildings.modules.settings.ISetting;
import com.minecolonies.api.colony.buildings.modules.settings.ISettingsModuleView;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;

public class StringSetting implements ISetting<String> {
    public final List<String> settings;
    public String value;
    /** Indexes of the values that may be chosen; empty allows them all. */
    public final List<Integer> allowedIndexes = new ArrayList<>();
    public boolean active = true;
    public Component inactiveReason;
    public Component toolTipText;

    public StringSetting(List<String> settings, String value) {
        this.settings = settings;
        this.value = value;
    }

    public String getValue() { return value; }

    public List<String> getSettings() { return settings; }

    public boolean isIndexAllowed(int index) { return allowedIndexes.isEmpty() || allowedIndexes.contains(index); }

    public void set(String value) { this.value = value; }

    public boolean isActive(ISettingsModuleView module) { return active; }

    public Component getInactiveReason() { return inactiveReason; }

    public Component getToolTipText() { return toolTipText; }
}
