// Stand-in for com.minecolonies.api.colony.requestsystem.requestable.deliveryman.Delivery (the colony mod).
package com.minecolonies.api.colony.requestsystem.requestable.deliveryman;

public class Delivery {
}
