// Stand-in for com.minecolonies.api.colony.buildings.modules.IAssignmentModuleView (the colony mod).
package com.minecolonies.api.colony.buildings.modules;

public interface IAssignmentModuleView {
}
