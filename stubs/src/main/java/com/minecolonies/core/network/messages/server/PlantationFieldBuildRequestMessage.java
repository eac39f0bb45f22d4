// Stand-in for com.minecolonies.core.network.messages.server.PlantationFieldBuildRequestMessage (the colony mod).
package com.minecolonies.core.network.messages.server;

public class PlantationFieldBuildRequestMessage {
}
