// Stand-in for com.minecolonies.core.colony.interactionhandling.RequestBasedInteraction (the colony mod).
package com.minecolonies.core.colony.interactionhandling;

public class RequestBasedInteraction {
}
