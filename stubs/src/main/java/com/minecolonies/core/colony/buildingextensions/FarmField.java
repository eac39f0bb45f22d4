// Stand-in for com.minecolonies.core.colony.buildingextensions.FarmField (the colony mod).
package com.minecolonies.core.colony.buildingextensions;

public class FarmField {

    public enum Stage {
        EMPTY, HOED, PLANTED
    }
}
