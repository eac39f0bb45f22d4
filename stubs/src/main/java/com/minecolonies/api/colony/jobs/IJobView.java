// Stand-in for com.minecolonies.api.colony.jobs.IJobView (the colony mod): the client's copy of a
// citizen's job.
package com.minecolonies.api.colony.jobs;

import com.minecolonies.api.colony.jobs.registry.JobEntry;

public interface IJobView {
    JobEntry getEntry();

    /** The requests the job makes for itself, not for the colony to fill. */
    java.util.Set<com.minecolonies.api.colony.requestsystem.token.IToken<?>> getAsyncRequests();
}
