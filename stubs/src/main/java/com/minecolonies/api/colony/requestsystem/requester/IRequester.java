// Stand-in for com.minecolonies.api.colony.requestsystem.requester.IRequester (the colony mod): who
// made a request, or who resolves it.
package com.minecolonies.api.colony.requestsystem.requester;

import com.minecolonies.api.colony.requestsystem.location.ILocation;
import com.minecolonies.api.colony.requestsystem.manager.IRequestManager;
import com.minecolonies.api.colony.requestsystem.request.IRequest;
import net.minecraft.network.chat.MutableComponent;

public interface IRequester {
    MutableComponent getRequesterDisplayName(IRequestManager manager, IRequest<?> request);
    ILocation getLocation();
}
