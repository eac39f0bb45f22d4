// Stand-in for com.minecolonies.core.client.gui.WindowInteraction (the colony mod): the dialogue
// window of a citizen's interactions.
package com.minecolonies.core.client.gui;

import com.minecolonies.api.colony.ICitizenDataView;
import net.minecraft.resources.ResourceLocation;

public class WindowInteraction extends AbstractWindowSkeleton {
    private final ICitizenDataView citizen;

    public WindowInteraction(ICitizenDataView citizen) {
        super(ResourceLocation.fromNamespaceAndPath("minecolonies", "gui/citizen/interaction.xml"));
        this.citizen = citizen;
    }
}
