// Stand-in for com.minecolonies.core.network.messages.client.colony.ColonyListMessage (the colony mod).
package com.minecolonies.core.network.messages.client.colony;

import net.minecraft.core.BlockPos;

public class ColonyListMessage {

    /** One colony of the server's list. */
    public static class ColonyInfo {
        public int id;
        public String name;
        public String owner;
        public BlockPos center;
        public int citizencount;
        public int prestige;

        public ColonyInfo(int id, String name, String owner, BlockPos center, int citizencount, int prestige) {
            this.id = id;
            this.name = name;
            this.owner = owner;
            this.center = center;
            this.citizencount = citizencount;
            this.prestige = prestige;
        }

        public int getId() { return id; }
        public String getName() { return name; }
        public String getOwner() { return owner; }
        public BlockPos getCenter() { return center; }
        public int getCitizencount() { return citizencount; }
        public int getPrestige() { return prestige; }
    }
}
