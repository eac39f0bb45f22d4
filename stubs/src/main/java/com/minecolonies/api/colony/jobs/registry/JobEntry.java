// Stand-in for com.minecolonies.api.colony.jobs.registry.JobEntry (the colony mod).
package com.minecolonies.api.colony.jobs.registry;

public class JobEntry {
}
