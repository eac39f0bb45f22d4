// Stand-in for com.minecolonies.api.MinecoloniesAPIProxy (the colony mod).
package com.minecolonies.api;

import com.minecolonies.api.research.IGlobalResearchTree;

/** The colony mod's API: the parts a run sets. */
public class MinecoloniesAPIProxy implements IMinecoloniesAPI {
    private static final MinecoloniesAPIProxy INSTANCE = new MinecoloniesAPIProxy();

    public IGlobalResearchTree globalResearchTree;

    public static MinecoloniesAPIProxy getInstance() { return INSTANCE; }

    @Override
    public com.minecolonies.core.MineColonies.Configuration getConfig() { return com.minecolonies.core.MineColonies.getConfig(); }

    @Override
    public IGlobalResearchTree getGlobalResearchTree() { return globalResearchTree; }
}
