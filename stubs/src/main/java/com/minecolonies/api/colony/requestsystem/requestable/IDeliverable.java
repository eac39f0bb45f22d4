// Stand-in for com.minecolonies.api.colony.requestsystem.requestable.IDeliverable (the colony mod): something requested in a count.
package com.minecolonies.api.colony.requestsystem.requestable;

public interface IDeliverable {
    int getCount();
}
