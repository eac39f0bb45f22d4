// Stand-in for com.minecolonies.core.client.gui.WindowRequestDetail (the colony mod): the details of
// one request.
package com.minecolonies.core.client.gui;

import com.minecolonies.api.colony.requestsystem.request.IRequest;
import com.minecolonies.core.client.gui.modules.RequestTreeWindowModule;
import net.minecraft.resources.ResourceLocation;

public class WindowRequestDetail extends AbstractWindowSkeleton {
    private final IRequest<?> request;
    private final int colonyId;
    private final RequestTreeWindowModule requestTreeWindowModule;

    public WindowRequestDetail(IRequest<?> request, int colonyId, RequestTreeWindowModule requestTreeWindowModule) {
        // The stub loads the layout but fills in none of the request's details, unlike the colony
        // mod's window.
        super(ResourceLocation.fromNamespaceAndPath("minecolonies", "gui/windowrequestdetail.xml"));
        this.request = request;
        this.colonyId = colonyId;
        this.requestTreeWindowModule = requestTreeWindowModule;
    }
}
