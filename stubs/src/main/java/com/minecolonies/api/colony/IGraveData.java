// Stand-in for com.minecolonies.api.colony.IGraveData (the colony mod): who lies in a grave.
package com.minecolonies.api.colony;

public interface IGraveData {
    String getCitizenName();

    /** The translation key of the job the citizen had. */
    String getCitizenJobName();
}
