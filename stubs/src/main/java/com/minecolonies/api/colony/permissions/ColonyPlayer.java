// Stand-in for com.minecolonies.api.colony.permissions.ColonyPlayer (the colony mod).
package com.minecolonies.api.colony.permissions;

public class ColonyPlayer {
}
