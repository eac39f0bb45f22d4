// Stand-in for com.minecolonies.core.colony.buildings.moduleviews.EntityListModuleView (the colony mod): a hut's
// list of chosen entity types.
package com.minecolonies.core.colony.buildings.moduleviews;

import com.minecolonies.api.colony.buildings.modules.AbstractBuildingModuleView;
import com.minecolonies.api.colony.buildings.modules.IEntityListModuleView;
import java.util.HashSet;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public class EntityListModuleView extends AbstractBuildingModuleView implements IEntityListModuleView {
    public final String id;
    public boolean inverted;
    public final Set<ResourceLocation> entities = new HashSet<>();

    public EntityListModuleView(String id) {
        this.id = id;
    }

    @Override public String getId() { return id; }
    @Override public boolean isAllowedEntity(ResourceLocation entity) { return entities.contains(entity); }
    @Override public boolean isInverted() { return inverted; }
    /**
     * Changes only the local set here, while the colony mod's view also sends the change to the
     * server.
     */
    @Override public void addEntity(ResourceLocation entity) { entities.add(entity); }
    @Override public void removeEntity(ResourceLocation entity) { entities.remove(entity); }
}
