// Stand-in for com.minecolonies.api.colony.requestsystem.manager.IRequestManager (the colony mod).
package com.minecolonies.api.colony.requestsystem.manager;

public interface IRequestManager {
}
