// Stand-in for com.minecolonies.api.colony.requestsystem.manager.IRequestManager (the colony mod):
// the colony's requests and resolvers by token (StandardRequestManager is the plain one).
package com.minecolonies.api.colony.requestsystem.manager;

import com.minecolonies.api.colony.requestsystem.request.IRequest;
import com.minecolonies.api.colony.requestsystem.resolver.IRequestResolver;
import com.minecolonies.api.colony.requestsystem.resolver.player.IPlayerRequestResolver;
import com.minecolonies.api.colony.requestsystem.resolver.retrying.IRetryingRequestResolver;
import com.minecolonies.api.colony.requestsystem.token.IToken;

public interface IRequestManager {
    IRequest<?> getRequestForToken(IToken<?> token);
    IRequestResolver<?> getResolverForRequest(IToken<?> token);
    IPlayerRequestResolver getPlayerResolver();
    IRetryingRequestResolver getRetryingRequestResolver();
}
