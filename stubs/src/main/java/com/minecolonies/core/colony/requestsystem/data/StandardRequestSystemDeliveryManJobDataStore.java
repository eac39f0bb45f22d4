// Stand-in for com.minecolonies.core.colony.requestsystem.data.StandardRequestSystemDeliveryManJobDataStore (the
// colony mod): a courier's queue of request tokens.
package com.minecolonies.core.colony.requestsystem.data;

import com.minecolonies.api.colony.requestsystem.data.IRequestSystemDeliveryManJobDataStore;
import com.minecolonies.api.colony.requestsystem.token.IToken;
import java.util.ArrayList;
import java.util.List;

/**
 * getQueue returns the live list, so changes show at once.
 */
public class StandardRequestSystemDeliveryManJobDataStore implements IRequestSystemDeliveryManJobDataStore {
    public final List<IToken<?>> queue = new ArrayList<>();

    @Override public List<IToken<?>> getQueue() { return queue; }
}
