// Stand-in for com.minecolonies.core.tileentities.TileEntityDecorationController (the colony mod).
package com.minecolonies.core.tileentities;

public class TileEntityDecorationController {
}
