// Stand-in for com.minecolonies.core.colony.jobs.views.DmanJobView (the colony mod): a courier's job,
// with its queue of deliveries.
package com.minecolonies.core.colony.jobs.views;

import com.minecolonies.api.colony.jobs.IJobView;
import com.minecolonies.api.colony.jobs.registry.JobEntry;
import com.minecolonies.api.colony.requestsystem.data.IRequestSystemDeliveryManJobDataStore;

/**
 * entry and dataStore start null until the caller sets them, and getAsyncRequests returns the live
 * set.
 */
public class DmanJobView implements IJobView {
    public JobEntry entry;
    public IRequestSystemDeliveryManJobDataStore dataStore;

    @Override public JobEntry getEntry() { return entry; }
    public final java.util.Set<com.minecolonies.api.colony.requestsystem.token.IToken<?>> asyncRequests = new java.util.HashSet<>();
    @Override public java.util.Set<com.minecolonies.api.colony.requestsystem.token.IToken<?>> getAsyncRequests() { return asyncRequests; }
    public IRequestSystemDeliveryManJobDataStore getDataStore() { return dataStore; }
}
