// Stand-in for com.minecolonies.core.colony.requestsystem.requests.StandardRequests (the colony mod).
package com.minecolonies.core.colony.requestsystem.requests;

import com.minecolonies.core.colony.requestsystem.requests.AbstractRequest;

public class StandardRequests {

    public static class ItemTagRequest extends AbstractRequest<Object> {
    }
}
