// Stand-in for com.minecolonies.api.colony.permissions.IPermissions (the colony mod).
package com.minecolonies.api.colony.permissions;

import java.util.Map;
import java.util.UUID;
import net.minecraft.world.entity.player.Player;

public interface IPermissions {
    UUID getOwner();

    String getOwnerName();

    Rank getRankOwner();

    Rank getRankOfficer();

    /** Ranks by id. */
    Map<Integer, Rank> getRanks();

    Rank getRank(Player player);

    void removeRank(Rank rank);

    boolean hasPermission(Player player, Action action);

    boolean hasPermission(Rank rank, Action action);

    boolean canAlterPermission(Rank actor, Rank rank, Action action);

    /** Sets the action on or off for the rank if the actor may; whether it did. */
    boolean alterPermission(Rank actor, Rank rank, Action action, boolean enable);
}
