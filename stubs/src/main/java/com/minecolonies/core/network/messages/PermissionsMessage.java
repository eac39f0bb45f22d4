// Stand-in for com.minecolonies.core.network.messages.PermissionsMessage (the colony mod).
package com.minecolonies.core.network.messages;

import com.ldtteam.common.network.AbstractServerPlayMessage;
import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.api.colony.permissions.Action;
import com.minecolonies.api.colony.permissions.Rank;
import java.util.UUID;

/**
 * Each nested message here only keeps its constructor arguments. The colony mod's permission
 * messages also encode them for the network and are carried out on the server.
 */
public class PermissionsMessage {

    public static class AddPlayer extends AbstractServerPlayMessage {
        public final IColonyView colony;
        public final String playerName;

        public AddPlayer(IColonyView colony, String playerName) {
            this.colony = colony;
            this.playerName = playerName;
        }
    }

    public static class AddPlayerOrFakePlayer extends AbstractServerPlayMessage {
        public final IColonyView colony;
        public final String playerName;
        public final UUID id;

        public AddPlayerOrFakePlayer(IColonyView colony, String playerName, UUID id) {
            this.colony = colony;
            this.playerName = playerName;
            this.id = id;
        }
    }

    public static class AddRank extends AbstractServerPlayMessage {
        public final IColonyView colony;
        public final String rankName;

        public AddRank(IColonyView colony, String rankName) {
            this.colony = colony;
            this.rankName = rankName;
        }
    }

    public static class ChangePlayerRank extends AbstractServerPlayMessage {
        public final IColonyView colony;
        public final UUID playerId;
        public final Rank rank;

        public ChangePlayerRank(IColonyView colony, UUID playerId, Rank rank) {
            this.colony = colony;
            this.playerId = playerId;
            this.rank = rank;
        }
    }

    public static class EditRankType extends AbstractServerPlayMessage {
        public final IColonyView colony;
        public final Rank rank;
        public final int rankType;

        public EditRankType(IColonyView colony, Rank rank, int rankType) {
            this.colony = colony;
            this.rank = rank;
            this.rankType = rankType;
        }
    }

    public static class Permission extends AbstractServerPlayMessage {
        public final IColonyView colony;
        public final boolean enable;
        public final Rank rank;
        public final Action action;

        public Permission(IColonyView colony, boolean enable, Rank rank, Action action) {
            this.colony = colony;
            this.enable = enable;
            this.rank = rank;
            this.action = action;
        }
    }

    public static class RemovePlayer extends AbstractServerPlayMessage {
        public final IColonyView colony;
        public final UUID playerId;

        public RemovePlayer(IColonyView colony, UUID playerId) {
            this.colony = colony;
            this.playerId = playerId;
        }
    }

    public static class RemoveRank extends AbstractServerPlayMessage {
        public final IColonyView colony;
        public final Rank rank;

        public RemoveRank(IColonyView colony, Rank rank) {
            this.colony = colony;
            this.rank = rank;
        }
    }
}
