// Stand-in for com.minecolonies.api.colony.requestsystem.requestable.MinimumStack (the colony mod).
package com.minecolonies.api.colony.requestsystem.requestable;

public class MinimumStack {
}
