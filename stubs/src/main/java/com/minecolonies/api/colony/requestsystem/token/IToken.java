// Stand-in for com.minecolonies.api.colony.requestsystem.token.IToken (the colony mod).
package com.minecolonies.api.colony.requestsystem.token;

public interface IToken<T> {
}
