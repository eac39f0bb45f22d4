// Stand-in for com.minecolonies.api.colony.requestsystem.requestable.deliveryman.IDeliverymanRequestable (the colony mod).
package com.minecolonies.api.colony.requestsystem.requestable.deliveryman;

public interface IDeliverymanRequestable {
}
