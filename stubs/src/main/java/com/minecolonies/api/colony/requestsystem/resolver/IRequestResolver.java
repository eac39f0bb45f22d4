// Stand-in for com.minecolonies.api.colony.requestsystem.resolver.IRequestResolver (the colony mod).
package com.minecolonies.api.colony.requestsystem.resolver;

import com.minecolonies.api.colony.requestsystem.requester.IRequester;

public interface IRequestResolver<R> extends IRequester {
}
