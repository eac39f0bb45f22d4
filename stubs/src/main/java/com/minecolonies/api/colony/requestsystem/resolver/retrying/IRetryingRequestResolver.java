// Stand-in for com.minecolonies.api.colony.requestsystem.resolver.retrying.IRetryingRequestResolver (the colony mod).
package com.minecolonies.api.colony.requestsystem.resolver.retrying;

public interface IRetryingRequestResolver {
}
