// Stand-in for com.minecolonies.core.client.gui.citizen.RequestWindowCitizen (the colony mod): the
// citizen's requests page, holding a request tree module; autoOpenRequest is the request whose
// details it opens at once (null for none).
package com.minecolonies.core.client.gui.citizen;

import com.minecolonies.api.colony.ICitizenDataView;
import com.minecolonies.api.colony.requestsystem.request.IRequest;
import com.minecolonies.core.client.gui.modules.IWindowModule;
import com.minecolonies.core.client.gui.modules.RequestTreeWindowModule;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceLocation;

public class RequestWindowCitizen extends AbstractWindowCitizen {
    public static final ResourceLocation WINDOW_ID = ResourceLocation.fromNamespaceAndPath("minecolonies", "gui/citizen/requests.xml");

    private final IRequest<?> autoOpenRequest;
    private final List<IWindowModule> modules = new ArrayList<>();

    public RequestWindowCitizen(ICitizenDataView citizen) { this(citizen, null); }

    public RequestWindowCitizen(ICitizenDataView citizen, IRequest<?> autoOpenRequest) {
        super(citizen, "requests");
        this.autoOpenRequest = autoOpenRequest;
        modules.add(new RequestTreeWindowModule(citizen.getColony()));
    }

    public List<IWindowModule> getModules() { return modules; }
}
