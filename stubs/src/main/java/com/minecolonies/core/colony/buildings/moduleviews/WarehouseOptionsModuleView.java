// Stand-in for com.minecolonies.core.colony.buildings.moduleviews.WarehouseOptionsModuleView (the colony mod).
package com.minecolonies.core.colony.buildings.moduleviews;

import com.minecolonies.api.colony.buildings.modules.AbstractBuildingModuleView;

public class WarehouseOptionsModuleView extends AbstractBuildingModuleView {
    public int storageUpgradeLevel;

    public int getStorageUpgradeLevel() {
        return storageUpgradeLevel;
    }

    public void incrementStorageUpgrade() {
        storageUpgradeLevel++;
    }
}
