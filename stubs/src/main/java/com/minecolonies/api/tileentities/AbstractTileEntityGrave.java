// Stand-in for com.minecolonies.api.tileentities.AbstractTileEntityGrave (the colony mod).
package com.minecolonies.api.tileentities;

public class AbstractTileEntityGrave {
}
