// Stand-in for com.minecolonies.api.IMinecoloniesAPI (the colony mod).
package com.minecolonies.api;

import com.minecolonies.api.research.IGlobalResearchTree;

public interface IMinecoloniesAPI {
    static IMinecoloniesAPI getInstance() { return MinecoloniesAPIProxy.getInstance(); }

    /** The colony mod's configuration, null until it is loaded. */
    com.minecolonies.core.MineColonies.Configuration getConfig();

    IGlobalResearchTree getGlobalResearchTree();
}
