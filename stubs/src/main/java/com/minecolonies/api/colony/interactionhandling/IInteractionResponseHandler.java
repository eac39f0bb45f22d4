// Stand-in for com.minecolonies.api.colony.interactionhandling.IInteractionResponseHandler (the colony mod).
package com.minecolonies.api.colony.interactionhandling;

public interface IInteractionResponseHandler {
}
