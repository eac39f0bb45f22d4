// Stand-in for com.minecolonies.core.client.gui.WindowPlantationField (the colony mod).
package com.minecolonies.core.client.gui;

import com.minecolonies.api.tileentities.AbstractTileEntityPlantationField;

public class WindowPlantationField extends AbstractWindowSkeleton {
    private final AbstractTileEntityPlantationField tileEntityPlantationField;

    public WindowPlantationField(AbstractTileEntityPlantationField tileEntityPlantationField) {
        // The stub shows no plant choices, unlike the colony mod's window for the field.
        this.tileEntityPlantationField = tileEntityPlantationField;
    }
}
