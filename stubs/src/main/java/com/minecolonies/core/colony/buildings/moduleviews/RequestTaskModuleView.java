// Stand-in for com.minecolonies.core.colony.buildings.moduleviews.RequestTaskModuleView (the colony mod).
package com.minecolonies.core.colony.buildings.moduleviews;

import com.minecolonies.api.colony.buildings.modules.AbstractBuildingModuleView;
import com.minecolonies.api.colony.requestsystem.token.IToken;

import java.util.ArrayList;
import java.util.List;

public class RequestTaskModuleView extends AbstractBuildingModuleView {
    public final List<IToken<?>> tasks = new ArrayList<>();

    public List<IToken<?>> getTasks() {
        return tasks;
    }
}
