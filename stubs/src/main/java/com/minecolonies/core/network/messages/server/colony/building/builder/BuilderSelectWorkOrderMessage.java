// Stand-in for com.minecolonies.core.network.messages.server.colony.building.builder.BuilderSelectWorkOrderMessage (the colony mod).
package com.minecolonies.core.network.messages.server.colony.building.builder;

public class BuilderSelectWorkOrderMessage {
}
