// Stand-in for com.minecolonies.core.debug.DebugPlayerManager (the colony mod): the players who turned
// the colony mod's debug mode on (a test adds them).
package com.minecolonies.core.debug;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.world.entity.player.Player;

public class DebugPlayerManager {
    public static final Set<Player> DEBUGGING = new HashSet<>();

    public static boolean hasDebugEnabled(Player player) { return DEBUGGING.contains(player); }
}
