// Stand-in for com.minecolonies.api.colony.buildings.HiringMode (the colony mod).
package com.minecolonies.api.colony.buildings;

public enum HiringMode {
    DEFAULT, AUTO, MANUAL
}
