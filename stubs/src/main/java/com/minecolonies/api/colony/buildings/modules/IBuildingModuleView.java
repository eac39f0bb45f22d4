// Stand-in for com.minecolonies.api.colony.buildings.modules.IBuildingModuleView (the colony mod): the client view of one module of
// a building.
package com.minecolonies.api.colony.buildings.modules;

import com.ldtteam.blockui.views.BOWindow;
import com.minecolonies.api.colony.buildings.registry.BuildingEntry;
import com.minecolonies.api.colony.buildings.views.IBuildingView;
import net.minecraft.network.chat.Component;

public interface IBuildingModuleView {
    BuildingEntry.ModuleProducer<?, ?> getProducer();

    IBuildingView getBuildingView();

    /** The colony mod's window for this module's page. */
    BOWindow getWindow();

    boolean isPageVisible();

    Component getDesc();
}
