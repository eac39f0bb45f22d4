// Stand-in for com.minecolonies.api.colony.IColonyManager (the colony mod).
package com.minecolonies.api.colony;

public interface IColonyManager {
}
