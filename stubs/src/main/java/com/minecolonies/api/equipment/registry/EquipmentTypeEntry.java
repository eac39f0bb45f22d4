// Stand-in for com.minecolonies.api.equipment.registry.EquipmentTypeEntry (the colony mod).
package com.minecolonies.api.equipment.registry;

public class EquipmentTypeEntry {
}
