// Stand-in for com.minecolonies.api.colony.requestsystem.resolver.retrying.IRetryingRequestResolver
// (the colony mod): the resolver holding the requests that are retried later.
package com.minecolonies.api.colony.requestsystem.resolver.retrying;

import com.minecolonies.api.colony.requestsystem.token.IToken;
import java.util.Set;

public interface IRetryingRequestResolver {
    Set<IToken<?>> getAllAssignedRequests();
}
