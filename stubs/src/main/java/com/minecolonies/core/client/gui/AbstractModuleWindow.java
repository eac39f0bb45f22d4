// Stand-in for com.minecolonies.core.client.gui.AbstractModuleWindow (the colony mod): a module page window, kept with its module view.
package com.minecolonies.core.client.gui;

import com.minecolonies.api.colony.buildings.modules.IBuildingModuleView;
import com.minecolonies.api.colony.buildings.views.IBuildingView;

public class AbstractModuleWindow<M extends IBuildingModuleView> extends AbstractBuildingWindow<IBuildingView> {
    private final M moduleView;

    public AbstractModuleWindow(M moduleView) {
        super(moduleView.getBuildingView());
        this.moduleView = moduleView;
    }
}
