// Stand-in for com.minecolonies.api.colony.requestsystem.data.IRequestSystemDeliveryManJobDataStore (the colony mod): the job's queue
// of request tokens.
package com.minecolonies.api.colony.requestsystem.data;

import com.minecolonies.api.colony.requestsystem.token.IToken;
import java.util.List;

public interface IRequestSystemDeliveryManJobDataStore {
    List<IToken<?>> getQueue();
}
