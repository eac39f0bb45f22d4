// Stand-in for com.minecolonies.api.colony.requestsystem.resolver.IRequestResolver (the colony mod).
package com.minecolonies.api.colony.requestsystem.resolver;

public interface IRequestResolver<R> {
}
