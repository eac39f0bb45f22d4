// Stand-in for com.minecolonies.api.tileentities.AbstractTileEntityPlantationField (the colony mod).
package com.minecolonies.api.tileentities;

public class AbstractTileEntityPlantationField {
}
