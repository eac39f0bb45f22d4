// Stand-in for com.minecolonies.api.colony.ICivilianData (the colony mod): a citizen or a visitor.
package com.minecolonies.api.colony;

public interface ICivilianData {
    String getName();
}
