// Stand-in for com.minecolonies.api.colony.ICitizen (the colony mod).
package com.minecolonies.api.colony;

public interface ICitizen {
    String getName();
}
