// Stand-in for com.minecolonies.core.tileentities.TileEntityGrave (the colony mod).
package com.minecolonies.core.tileentities;

public class TileEntityGrave {
}
