// Stand-in for com.minecolonies.api.colony.permissions.PermissionEvent (the colony mod).
package com.minecolonies.api.colony.permissions;

import java.util.UUID;
import net.minecraft.core.BlockPos;

/** A player's (id null for a fake player) attempt at an action at a position. */
public class PermissionEvent {
    public UUID id;
    public String name;
    public Action action;
    public BlockPos position;

    public PermissionEvent(UUID id, String name, Action action, BlockPos position) {
        this.id = id;
        this.name = name;
        this.action = action;
        this.position = position;
    }

    public UUID getId() { return id; }
    public String getName() { return name; }
    public Action getAction() { return action; }
    public BlockPos getPosition() { return position; }
}
