// Stand-in for com.minecolonies.api.equipment.ModEquipmentTypes (the colony mod).
package com.minecolonies.api.equipment;

public class ModEquipmentTypes {
}
