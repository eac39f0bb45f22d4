// Stand-in for com.minecolonies.api.colony.buildings.modules.AbstractBuildingModuleView (the colony mod): the base of the module
// views; a run or a test fills its fields.
package com.minecolonies.api.colony.buildings.modules;

import com.ldtteam.blockui.views.BOWindow;
import com.minecolonies.api.colony.buildings.registry.BuildingEntry;
import com.minecolonies.api.colony.buildings.views.IBuildingView;
import net.minecraft.network.chat.Component;

/**
 * Keeps every module value in a public field that a run or a test sets, so getWindow returns
 * whatever window was stored there, or null, while the colony mod's module views each build their
 * own window.
 */
public abstract class AbstractBuildingModuleView implements IBuildingModuleView {
    public BuildingEntry.ModuleProducer<?, ?> producer;
    public IBuildingView buildingView;
    public BOWindow window;
    public boolean pageVisible = true;
    public Component desc;

    @Override
    public BuildingEntry.ModuleProducer<?, ?> getProducer() {
        return producer;
    }

    @Override
    public IBuildingView getBuildingView() {
        return buildingView;
    }

    @Override
    public BOWindow getWindow() {
        return window;
    }

    @Override
    public boolean isPageVisible() {
        return pageVisible;
    }

    @Override
    public Component getDesc() {
        return desc;
    }
}
