// Stand-in for com.minecolonies.core.colony.permissions.Permissions (the colony mod): a colony's owner, ranks, players and what each rank may do.
package com.minecolonies.core.colony.permissions;

import com.minecolonies.api.colony.permissions.IPermissions;

import com.minecolonies.api.colony.permissions.Action;
import com.minecolonies.api.colony.permissions.ColonyPlayer;
import com.minecolonies.api.colony.permissions.Rank;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.world.entity.player.Player;

public class Permissions implements IPermissions {
    public UUID owner;
    public String ownerName;
    public Rank rankOwner;
    public Rank rankOfficer;
    public final Map<Integer, Rank> ranks = new LinkedHashMap<>();
    /** The colony's players by id, each with their rank. */
    public final Map<UUID, ColonyPlayer> players = new LinkedHashMap<>();
    /** What each rank may do. */
    public final Map<Rank, Set<Action>> allowed = new HashMap<>();

    @Override
    public UUID getOwner() {
        return owner;
    }

    @Override
    public String getOwnerName() { return ownerName; }

    @Override
    public Rank getRankOwner() { return rankOwner; }

    @Override
    public Rank getRankOfficer() { return rankOfficer; }

    @Override
    public Map<Integer, Rank> getRanks() { return ranks; }

    /** The player's rank in this colony, null for a stranger. */
    @Override
    public Rank getRank(Player player) {
        ColonyPlayer member = players.get(player.getUUID());
        return member == null ? null : member.getRank();
    }

    @Override
    public void removeRank(Rank rank) {
        ranks.remove(rank.getId());
        allowed.remove(rank);
    }

    @Override
    public boolean hasPermission(Player player, Action action) {
        Rank rank = getRank(player);
        return rank != null && hasPermission(rank, action);
    }

    @Override
    public boolean hasPermission(Rank rank, Action action) {
        return allowed.getOrDefault(rank, Set.of()).contains(action);
    }

    /** An actor that may edit permissions may change any rank's actions. */
    @Override
    public boolean canAlterPermission(Rank actor, Rank rank, Action action) {
        return actor != null && hasPermission(actor, Action.EDIT_PERMISSIONS);
    }

    @Override
    public boolean alterPermission(Rank actor, Rank rank, Action action, boolean enable) {
        if (!canAlterPermission(actor, rank, action)) {
            return false;
        }
        Set<Action> set = allowed.computeIfAbsent(rank, r -> new HashSet<>());
        if (enable) {
            set.add(action);
        } else {
            set.remove(action);
        }
        return true;
    }
}
