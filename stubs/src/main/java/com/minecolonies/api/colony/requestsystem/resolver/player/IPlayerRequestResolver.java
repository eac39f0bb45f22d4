// Stand-in for com.minecolonies.api.colony.requestsystem.resolver.player.IPlayerRequestResolver (the colony mod).
package com.minecolonies.api.colony.requestsystem.resolver.player;

public interface IPlayerRequestResolver {
}
