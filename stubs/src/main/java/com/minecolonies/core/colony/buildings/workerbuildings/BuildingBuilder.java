// Stand-in for com.minecolonies.core.colony.buildings.workerbuildings.BuildingBuilder (the colony mod).
package com.minecolonies.core.colony.buildings.workerbuildings;

import com.minecolonies.core.colony.buildings.modules.settings.SettingKey;
import com.minecolonies.api.colony.buildings.modules.settings.ISettingKey;
import com.minecolonies.core.colony.buildings.modules.settings.BuilderModeSetting;
import com.minecolonies.core.colony.buildings.views.AbstractBuildingBuilderView;

import net.minecraft.resources.ResourceLocation;

/**
 * Holds only the MODE setting key and an empty builder View, with no server-side building.
 */
public class BuildingBuilder {
    public static final ISettingKey<BuilderModeSetting> MODE = new SettingKey<>(ResourceLocation.fromNamespaceAndPath("minecolonies", "mode"));

    public static class View extends AbstractBuildingBuilderView {
    }
}
