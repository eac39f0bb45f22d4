// Stand-in for com.minecolonies.core.network.messages.server.colony.building.fields.FarmFieldUpdateSeedMessage (the colony mod).
package com.minecolonies.core.network.messages.server.colony.building.fields;

public class FarmFieldUpdateSeedMessage {
}
