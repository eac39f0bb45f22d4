// Stand-in for com.minecolonies.core.client.gui.AbstractWindowSkeleton (the colony mod).
package com.minecolonies.core.client.gui;

import com.ldtteam.blockui.views.BOWindow;
import net.minecraft.resources.ResourceLocation;

public class AbstractWindowSkeleton extends BOWindow {
    /**
     * With no layout resource the stub window has no panes, unlike the colony mod's windows, which
     * load theirs from an XML layout.
     */
    public AbstractWindowSkeleton() { }
    public AbstractWindowSkeleton(ResourceLocation xml) { super(xml); }
}
