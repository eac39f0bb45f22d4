// Stand-in for com.minecolonies.core.network.messages.server.colony.building.worker.ToggleRecipeMessage (the colony mod).
package com.minecolonies.core.network.messages.server.colony.building.worker;

public class ToggleRecipeMessage {
}
