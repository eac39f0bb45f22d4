// Stand-in for com.minecolonies.api.colony.requestsystem.requestable.IStackBasedTask (the colony mod).
package com.minecolonies.api.colony.requestsystem.requestable;

public interface IStackBasedTask {
}
