// Stand-in for com.minecolonies.api.colony.requestsystem.requestable.IDeliverable (the colony mod).
package com.minecolonies.api.colony.requestsystem.requestable;

public interface IDeliverable {
}
