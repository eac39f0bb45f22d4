// Stand-in for com.minecolonies.api.colony.permissions.PermissionEvent (the colony mod).
package com.minecolonies.api.colony.permissions;

public class PermissionEvent {
}
