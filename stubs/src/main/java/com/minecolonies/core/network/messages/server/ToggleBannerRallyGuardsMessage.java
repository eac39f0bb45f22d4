// Stand-in for com.minecolonies.core.network.messages.server.ToggleBannerRallyGuardsMessage (the colony mod).
package com.minecolonies.core.network.messages.server;

public class ToggleBannerRallyGuardsMessage {
}
