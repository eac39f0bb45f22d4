// Stand-in for com.minecolonies.api.colony.requestsystem.request.IRequest (the colony mod): a request
// of the request system (AbstractRequest is the plain one).
package com.minecolonies.api.colony.requestsystem.request;

import com.google.common.reflect.TypeToken;
import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.api.colony.requestsystem.requester.IRequester;
import com.minecolonies.api.colony.requestsystem.token.IToken;
import java.util.Collection;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public interface IRequest<R> {
    IToken<?> getId();
    R getRequest();
    TypeToken<?> getType();
    RequestState getState();
    IRequester getRequester();
    IToken<?> getParent();
    boolean hasParent();
    Collection<IToken<?>> getChildren();
    boolean hasChildren();
    List<ItemStack> getDisplayStacks();
    ResourceLocation getDisplayIcon();
    Component getShortDisplayString();
    Component getLongDisplayString();
    List<MutableComponent> getResolverToolTip(IColonyView colony);
}
