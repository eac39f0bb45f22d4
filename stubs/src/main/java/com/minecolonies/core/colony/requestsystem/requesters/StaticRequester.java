// Stand-in for the colony mod's requesters (implementations of
// com.minecolonies.api.colony.requestsystem.requester.IRequester): who made a request, by name and place.
package com.minecolonies.core.colony.requestsystem.requesters;

import com.minecolonies.api.colony.requestsystem.location.ILocation;
import com.minecolonies.api.colony.requestsystem.manager.IRequestManager;
import com.minecolonies.api.colony.requestsystem.request.IRequest;
import com.minecolonies.api.colony.requestsystem.requester.IRequester;
import net.minecraft.network.chat.MutableComponent;

public class StaticRequester implements IRequester {
    public MutableComponent displayName;
    public ILocation location;

    public StaticRequester(MutableComponent displayName, ILocation location) {
        this.displayName = displayName;
        this.location = location;
    }

    @Override public MutableComponent getRequesterDisplayName(IRequestManager manager, IRequest<?> request) { return displayName; }
    @Override public ILocation getLocation() { return location; }
}
