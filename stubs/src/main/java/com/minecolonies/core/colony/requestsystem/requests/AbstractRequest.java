// Stand-in for com.minecolonies.core.colony.requestsystem.requests.AbstractRequest (the colony mod).
package com.minecolonies.core.colony.requestsystem.requests;

import com.minecolonies.api.colony.requestsystem.request.IRequest;

public class AbstractRequest<R> implements IRequest<R> {
}
