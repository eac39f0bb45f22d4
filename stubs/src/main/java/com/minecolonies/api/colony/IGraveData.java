// Stand-in for com.minecolonies.api.colony.IGraveData (the colony mod).
package com.minecolonies.api.colony;

public interface IGraveData {
}
