// Stand-in for com.minecolonies.core.colony.jobs.views.CrafterJobView (the colony mod): a crafter's
// job, with its queue of orders.
package com.minecolonies.core.colony.jobs.views;

import com.minecolonies.api.colony.jobs.IJobView;
import com.minecolonies.api.colony.jobs.registry.JobEntry;
import com.minecolonies.api.colony.requestsystem.data.IRequestSystemCrafterJobDataStore;

/**
 * entry and dataStore start null until the caller sets them, and getAsyncRequests returns the live
 * set.
 */
public class CrafterJobView implements IJobView {
    public JobEntry entry;
    public IRequestSystemCrafterJobDataStore dataStore;

    @Override public JobEntry getEntry() { return entry; }
    public final java.util.Set<com.minecolonies.api.colony.requestsystem.token.IToken<?>> asyncRequests = new java.util.HashSet<>();
    @Override public java.util.Set<com.minecolonies.api.colony.requestsystem.token.IToken<?>> getAsyncRequests() { return asyncRequests; }
    public IRequestSystemCrafterJobDataStore getDataStore() { return dataStore; }
}
