// Stand-in for com.minecolonies.core.colony.requestsystem.requests.StandardRequests (the colony mod).
package com.minecolonies.core.colony.requestsystem.requests;

import com.minecolonies.api.colony.requestsystem.token.IToken;

public class StandardRequests {

    /** A request for any item of a tag. */
    public static class ItemTagRequest extends AbstractRequest<Object> {
        public ItemTagRequest(IToken<?> id, Object request) { super(id, request); }
    }
}
