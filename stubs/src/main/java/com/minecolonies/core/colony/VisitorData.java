// Stand-in for com.minecolonies.core.colony.VisitorData (the colony mod): a visitor.
package com.minecolonies.core.colony;

import com.minecolonies.api.colony.ICivilianData;

public class VisitorData implements ICivilianData {
    public String name;

    public VisitorData(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
