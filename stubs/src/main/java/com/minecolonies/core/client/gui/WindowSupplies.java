// Stand-in for com.minecolonies.core.client.gui.WindowSupplies (the colony mod): places the supply camp or ship.
package com.minecolonies.core.client.gui;

import com.ldtteam.structurize.client.gui.AbstractBlueprintManipulationWindow;

public class WindowSupplies extends AbstractBlueprintManipulationWindow {
    public WindowSupplies() {
        super("supplies", 0);
    }
}
