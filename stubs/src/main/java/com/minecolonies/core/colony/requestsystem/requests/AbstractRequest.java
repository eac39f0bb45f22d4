// Stand-in for com.minecolonies.core.colony.requestsystem.requests.AbstractRequest (the colony mod):
// the plain request, its data in public fields a test fills.
package com.minecolonies.core.colony.requestsystem.requests;

import com.google.common.reflect.TypeToken;
import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.api.colony.requestsystem.request.IRequest;
import com.minecolonies.api.colony.requestsystem.request.RequestState;
import com.minecolonies.api.colony.requestsystem.requester.IRequester;
import com.minecolonies.api.colony.requestsystem.token.IToken;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * This stub is declared concrete so it can be built directly. The colony mod's AbstractRequest is
 * abstract.
 */
public class AbstractRequest<R> implements IRequest<R> {
    /** The display icon of a request that has none. */
    public static final ResourceLocation MISSING = ResourceLocation.fromNamespaceAndPath("minecolonies", "missing");

    public final IToken<?> id;
    public final R request;
    public RequestState state = RequestState.CREATED;
    public IRequester requester;
    public IToken<?> parent;
    public final List<IToken<?>> children = new ArrayList<>();
    public final List<ItemStack> displayStacks = new ArrayList<>();
    public ResourceLocation displayIcon = MISSING;
    public Component shortDisplay = Component.empty();
    public Component longDisplay = Component.empty();
    public final List<MutableComponent> resolverToolTip = new ArrayList<>();

    public AbstractRequest(IToken<?> id, R request) {
        this.id = id;
        this.request = request;
    }

    @Override public IToken<?> getId() { return id; }
    @Override public R getRequest() { return request; }
    @Override public TypeToken<?> getType() { return request == null ? TypeToken.of(Object.class) : TypeToken.of(request.getClass()); }
    @Override public RequestState getState() { return state; }
    @Override public IRequester getRequester() { return requester; }
    @Override public IToken<?> getParent() { return parent; }
    @Override public boolean hasParent() { return parent != null; }
    @Override public Collection<IToken<?>> getChildren() { return children; }
    @Override public boolean hasChildren() { return !children.isEmpty(); }
    @Override public List<ItemStack> getDisplayStacks() { return displayStacks; }
    @Override public ResourceLocation getDisplayIcon() { return displayIcon; }
    @Override public Component getShortDisplayString() { return shortDisplay; }
    @Override public Component getLongDisplayString() { return longDisplay; }
    @Override public List<MutableComponent> getResolverToolTip(IColonyView colony) { return resolverToolTip; }
}
