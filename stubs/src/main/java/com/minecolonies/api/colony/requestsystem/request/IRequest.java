// Stand-in for com.minecolonies.api.colony.requestsystem.request.IRequest (the colony mod).
package com.minecolonies.api.colony.requestsystem.request;

public interface IRequest<R> {
}
