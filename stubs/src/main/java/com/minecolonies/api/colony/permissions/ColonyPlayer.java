// Stand-in for com.minecolonies.api.colony.permissions.ColonyPlayer (the colony mod).
package com.minecolonies.api.colony.permissions;

import java.util.UUID;

public class ColonyPlayer {
    public UUID id;
    public String name;
    public Rank rank;

    public ColonyPlayer(UUID id, String name, Rank rank) {
        this.id = id;
        this.name = name;
        this.rank = rank;
    }

    public UUID getID() { return id; }
    public String getName() { return name; }
    public Rank getRank() { return rank; }
    public void setRank(Rank rank) { this.rank = rank; }
}
