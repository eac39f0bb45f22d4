// Stand-in for com.minecolonies.api.colony.requestsystem.requestable.deliveryman.IDeliverymanRequestable (the colony mod): a courier's
// job, with its priority.
package com.minecolonies.api.colony.requestsystem.requestable.deliveryman;

public interface IDeliverymanRequestable {
    int getPriority();
}
