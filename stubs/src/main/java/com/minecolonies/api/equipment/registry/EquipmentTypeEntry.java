// Stand-in for com.minecolonies.api.equipment.registry.EquipmentTypeEntry (the colony mod): a kind of tool.
package com.minecolonies.api.equipment.registry;

import net.minecraft.network.chat.Component;

public class EquipmentTypeEntry {
    public final Component displayName;

    public EquipmentTypeEntry(Component displayName) {
        this.displayName = displayName;
    }

    public Component getDisplayName() {
        return displayName;
    }
}
