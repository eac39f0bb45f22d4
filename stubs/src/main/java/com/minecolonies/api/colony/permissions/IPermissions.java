// Stand-in for com.minecolonies.api.colony.permissions.IPermissions (the colony mod).
package com.minecolonies.api.colony.permissions;

import java.util.UUID;

public interface IPermissions {
    UUID getOwner();
}
