// Stand-in for com.minecolonies.api.colony.buildings.modules.IEntityListModuleView (the colony mod): a hut's list of chosen
// entity types.
package com.minecolonies.api.colony.buildings.modules;

import net.minecraft.resources.ResourceLocation;

public interface IEntityListModuleView extends IBuildingModuleView {
    String getId();

    boolean isAllowedEntity(ResourceLocation entity);

    boolean isInverted();

    void addEntity(ResourceLocation entity);

    void removeEntity(ResourceLocation entity);
}
