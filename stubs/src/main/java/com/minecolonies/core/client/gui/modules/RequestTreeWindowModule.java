// Stand-in for com.minecolonies.core.client.gui.modules.RequestTreeWindowModule (the colony mod): the
// request list part of a window. The requests the player may fulfil or cancel are the ones a test
// puts in fulfillable and cancellable; fulfilling or cancelling tells the server, and details open
// in a WindowRequestDetail.
package com.minecolonies.core.client.gui.modules;

import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.api.colony.requestsystem.request.IRequest;
import com.minecolonies.api.colony.requestsystem.request.RequestState;
import com.minecolonies.core.client.gui.WindowRequestDetail;
import com.minecolonies.core.network.messages.server.colony.UpdateRequestStateMessage;
import java.util.HashSet;
import java.util.Set;
import net.minecraft.world.item.ItemStack;

public class RequestTreeWindowModule implements IWindowModule {
    private final IColonyView colony;
    public final Set<IRequest<?>> fulfillable = new HashSet<>();
    public final Set<IRequest<?>> cancellable = new HashSet<>();
    /** How many times the open requests were read again. */
    public int refreshes;

    public RequestTreeWindowModule(IColonyView colony) { this.colony = colony; }

    public void refreshOpenRequests() { refreshes++; }
    public boolean isFulfillable(IRequest<?> request) { return fulfillable.contains(request); }
    public boolean isCancellable(IRequest<?> request) { return cancellable.contains(request); }

    public void onFulfill(IRequest<?> request) {
        new UpdateRequestStateMessage(colony, request.getId(), RequestState.OVERRULED, ItemStack.EMPTY).sendToServer();
    }

    public void cancel(IRequest<?> request) {
        new UpdateRequestStateMessage(colony, request.getId(), RequestState.CANCELLED, null).sendToServer();
    }

    public void openDetails(IRequest<?> request) {
        new WindowRequestDetail(request, colony == null ? 0 : colony.getID(), this).open();
    }
}
