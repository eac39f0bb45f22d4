// Stand-in for com.minecolonies.api.colony.requestsystem.data.IRequestSystemCrafterJobDataStore (the colony mod): the job's queue
// of request tokens.
package com.minecolonies.api.colony.requestsystem.data;

import com.minecolonies.api.colony.requestsystem.token.IToken;
import java.util.List;

public interface IRequestSystemCrafterJobDataStore {
    List<IToken<?>> getQueue();
}
