// Stand-in for com.minecolonies.api.colony.GraveData (the colony mod): who lies in a grave, filled by a run or a test.
package com.minecolonies.api.colony;

public class GraveData implements IGraveData {
    public String citizenName;
    public String citizenJobName;

    @Override
    public String getCitizenName() {
        return citizenName;
    }

    @Override
    public String getCitizenJobName() {
        return citizenJobName;
    }
}
