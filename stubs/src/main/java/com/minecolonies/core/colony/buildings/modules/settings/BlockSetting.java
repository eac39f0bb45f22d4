// Stand-in for com.minecolonies.core.colony.buildings.modules.settings.BlockSetting (the colony mod).
package com.minecolonies.core.colony.buildings.modules.settings;

import com.minecolonies.api.colony.buildings.modules.settings.ISetting;
import com.minecolonies.api.colony.buildings.modules.settings.ISettingsModuleView;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;

public class BlockSetting implements ISetting<BlockItem> {
    public BlockItem value;
    public boolean active = true;
    public Component inactiveReason;
    public Component toolTipText;

    public BlockItem getValue() { return value; }

    public boolean isActive(ISettingsModuleView module) { return active; }

    public Component getInactiveReason() { return inactiveReason; }

    public Component getToolTipText() { return toolTipText; }
}
