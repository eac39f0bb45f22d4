// Stand-in for com.minecolonies.api.colony.buildings.modules.IEntityListModuleView (the colony mod).
package com.minecolonies.api.colony.buildings.modules;

public interface IEntityListModuleView {
}
