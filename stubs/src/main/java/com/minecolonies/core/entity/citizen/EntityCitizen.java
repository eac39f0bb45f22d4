// Stand-in for com.minecolonies.core.entity.citizen.EntityCitizen (the colony mod): a citizen in the world.
package com.minecolonies.core.entity.citizen;

import com.minecolonies.api.colony.ICitizenData;
import com.minecolonies.api.inventory.InventoryCitizen;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class EntityCitizen extends LivingEntity {
    private final ICitizenData citizenData;
    private final InventoryCitizen inventory = new InventoryCitizen(27);

    public EntityCitizen(Level level, ICitizenData citizenData) {
        super(level);
        this.citizenData = citizenData;
    }

    public ICitizenData getCitizenData() {
        return citizenData;
    }

    public InventoryCitizen getInventoryCitizen() {
        return inventory;
    }
}
