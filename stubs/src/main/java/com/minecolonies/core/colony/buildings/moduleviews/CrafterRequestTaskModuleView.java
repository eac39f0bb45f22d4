// Stand-in for com.minecolonies.core.colony.buildings.moduleviews.CrafterRequestTaskModuleView (the colony mod).
package com.minecolonies.core.colony.buildings.moduleviews;

public class CrafterRequestTaskModuleView extends RequestTaskModuleView {
}
