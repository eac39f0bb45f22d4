// Stand-in for com.minecolonies.api.colony.requestsystem.requestable.IConcreteDeliverable (the colony mod).
package com.minecolonies.api.colony.requestsystem.requestable;

public interface IConcreteDeliverable {
}
