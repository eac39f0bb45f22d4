// Stand-in for com.minecolonies.api.colony.requestsystem.resolver.player.IPlayerRequestResolver (the
// colony mod): the resolver holding the requests the player must fill.
package com.minecolonies.api.colony.requestsystem.resolver.player;

import com.minecolonies.api.colony.requestsystem.token.IToken;
import java.util.Set;

public interface IPlayerRequestResolver {
    Set<IToken<?>> getAllAssignedRequests();
}
