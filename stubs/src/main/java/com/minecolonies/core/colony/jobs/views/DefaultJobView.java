// Stand-in for com.minecolonies.core.colony.jobs.views.DefaultJobView (the colony mod): the client's copy of a
// job with no data of its own.
package com.minecolonies.core.colony.jobs.views;

import com.minecolonies.api.colony.jobs.IJobView;
import com.minecolonies.api.colony.jobs.registry.JobEntry;
import com.minecolonies.api.colony.requestsystem.token.IToken;
import java.util.HashSet;
import java.util.Set;

public class DefaultJobView implements IJobView {
    public JobEntry entry;
    public final Set<IToken<?>> asyncRequests = new HashSet<>();

    public DefaultJobView(JobEntry entry) {
        this.entry = entry;
    }

    @Override public JobEntry getEntry() { return entry; }
    @Override public Set<IToken<?>> getAsyncRequests() { return asyncRequests; }
}
