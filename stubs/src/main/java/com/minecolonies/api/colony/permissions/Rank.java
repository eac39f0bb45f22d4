// Stand-in for com.minecolonies.api.colony.permissions.Rank (the colony mod).
package com.minecolonies.api.colony.permissions;

public class Rank {
}
