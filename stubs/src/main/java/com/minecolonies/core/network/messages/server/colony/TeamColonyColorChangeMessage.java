// Stand-in for com.minecolonies.core.network.messages.server.colony.TeamColonyColorChangeMessage (the colony mod).
package com.minecolonies.core.network.messages.server.colony;

public class TeamColonyColorChangeMessage {
}
