// Stand-in for com.minecolonies.api.colony.jobs.registry.JobEntry (the colony mod): a job type.
package com.minecolonies.api.colony.jobs.registry;

public class JobEntry {
    private final String key;
    private final String translationKey;

    public JobEntry(String key, String translationKey) {
        this.key = key;
        this.translationKey = translationKey;
    }

    public String getKey() { return key; }

    public String getTranslationKey() { return translationKey; }
}
