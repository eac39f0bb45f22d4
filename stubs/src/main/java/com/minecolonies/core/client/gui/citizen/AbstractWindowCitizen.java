// Stand-in for com.minecolonies.core.client.gui.citizen.AbstractWindowCitizen (the colony mod): a
// page of the citizen's window.
package com.minecolonies.core.client.gui.citizen;

import com.minecolonies.api.colony.ICitizenDataView;
import com.minecolonies.core.client.gui.AbstractWindowSkeleton;
import net.minecraft.resources.ResourceLocation;

public class AbstractWindowCitizen extends AbstractWindowSkeleton {
    protected final ICitizenDataView citizen;

    public AbstractWindowCitizen(ICitizenDataView citizen, String page) {
        super(ResourceLocation.fromNamespaceAndPath("minecolonies", "gui/citizen/" + page + ".xml"));
        this.citizen = citizen;
    }
}
