// Stand-in for com.minecolonies.core.network.messages.server.colony.building.worker.AddRemoveRecipeMessage (the colony mod).
package com.minecolonies.core.network.messages.server.colony.building.worker;

public class AddRemoveRecipeMessage {
}
