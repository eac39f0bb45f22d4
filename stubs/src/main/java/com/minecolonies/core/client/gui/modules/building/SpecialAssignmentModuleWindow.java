// Stand-in for com.minecolonies.core.client.gui.modules.building.SpecialAssignmentModuleWindow (the colony mod).
package com.minecolonies.core.client.gui.modules.building;

import com.minecolonies.core.client.gui.AbstractModuleWindow;

public class SpecialAssignmentModuleWindow extends AbstractModuleWindow<Object> {
}
