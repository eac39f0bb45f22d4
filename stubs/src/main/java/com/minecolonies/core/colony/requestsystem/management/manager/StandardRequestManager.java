// Stand-in for com.minecolonies.core.colony.requestsystem.management.manager.StandardRequestManager
// (the colony mod): the plain request manager; a test fills its maps and resolvers.
package com.minecolonies.core.colony.requestsystem.management.manager;

import com.minecolonies.api.colony.requestsystem.manager.IRequestManager;
import com.minecolonies.api.colony.requestsystem.request.IRequest;
import com.minecolonies.api.colony.requestsystem.resolver.IRequestResolver;
import com.minecolonies.api.colony.requestsystem.resolver.player.IPlayerRequestResolver;
import com.minecolonies.api.colony.requestsystem.resolver.retrying.IRetryingRequestResolver;
import com.minecolonies.api.colony.requestsystem.token.IToken;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class StandardRequestManager implements IRequestManager {
    public final Map<IToken<?>, IRequest<?>> requests = new HashMap<>();
    public final Map<IToken<?>, IRequestResolver<?>> resolvers = new HashMap<>();
    /** Tokens held by the player resolver and by the retrying resolver. */
    public final Set<IToken<?>> playerHeld = new HashSet<>();
    public final Set<IToken<?>> retrying = new HashSet<>();

    /** Adds a request under its token. */
    public <R extends IRequest<?>> R add(R request) {
        requests.put(request.getId(), request);
        return request;
    }

    @Override public IRequest<?> getRequestForToken(IToken<?> token) { return requests.get(token); }

    /** Throws for a request without a resolver, as the host does. */
    @Override public IRequestResolver<?> getResolverForRequest(IToken<?> token) {
        IRequestResolver<?> resolver = resolvers.get(token);
        if (resolver == null) throw new IllegalArgumentException("No resolver for " + token);
        return resolver;
    }

    @Override public IPlayerRequestResolver getPlayerResolver() { return () -> playerHeld; }
    @Override public IRetryingRequestResolver getRetryingRequestResolver() { return () -> retrying; }
}
