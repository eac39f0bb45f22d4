// Stand-in for com.minecolonies.core.colony.requestsystem.data.StandardRequestSystemCrafterJobDataStore (the
// colony mod): a crafter's queue of request tokens.
package com.minecolonies.core.colony.requestsystem.data;

import com.minecolonies.api.colony.requestsystem.data.IRequestSystemCrafterJobDataStore;
import com.minecolonies.api.colony.requestsystem.token.IToken;
import java.util.ArrayList;
import java.util.List;

public class StandardRequestSystemCrafterJobDataStore implements IRequestSystemCrafterJobDataStore {
    public final List<IToken<?>> queue = new ArrayList<>();

    @Override public List<IToken<?>> getQueue() { return queue; }
}
