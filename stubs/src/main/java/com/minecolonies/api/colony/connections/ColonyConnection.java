// Stand-in for com.minecolonies.api.colony.connections.ColonyConnection (the colony mod).
package com.minecolonies.api.colony.connections;

import net.minecraft.core.BlockPos;

/** Another colony this one knows of, and how it stands with it. */
public class ColonyConnection {
    public int id;
    public String name;
    public BlockPos pos;
    public DiplomacyStatus diplomacyStatus;

    public ColonyConnection(int id, String name, BlockPos pos, DiplomacyStatus diplomacyStatus) {
        this.id = id;
        this.name = name;
        this.pos = pos;
        this.diplomacyStatus = diplomacyStatus;
    }
}
