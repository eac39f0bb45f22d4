// Stand-in for com.minecolonies.api.colony.permissions.Action (the colony mod).
package com.minecolonies.api.colony.permissions;

public enum Action {
    EDIT_PERMISSIONS, MANAGE_HUTS
}
