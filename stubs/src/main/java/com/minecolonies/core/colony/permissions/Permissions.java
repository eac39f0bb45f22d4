// Stand-in for com.minecolonies.core.colony.permissions.Permissions (the colony mod): a colony's owner.
package com.minecolonies.core.colony.permissions;

import com.minecolonies.api.colony.permissions.IPermissions;

import java.util.UUID;

public class Permissions implements IPermissions {
    public UUID owner;

    @Override
    public UUID getOwner() {
        return owner;
    }
}
