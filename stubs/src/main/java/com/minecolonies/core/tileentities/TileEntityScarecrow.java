// Stand-in for com.minecolonies.core.tileentities.TileEntityScarecrow (the colony mod).
package com.minecolonies.core.tileentities;

public class TileEntityScarecrow {
}
