// Stand-in for com.minecolonies.api.equipment.ModEquipmentTypes (the colony mod): the registered tool kinds.
package com.minecolonies.api.equipment;

import com.minecolonies.api.equipment.registry.EquipmentTypeEntry;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public class ModEquipmentTypes {
    private static final EquipmentTypeEntry NONE = new EquipmentTypeEntry(Component.literal("none"));
    public static final Supplier<EquipmentTypeEntry> none = () -> NONE;
}
