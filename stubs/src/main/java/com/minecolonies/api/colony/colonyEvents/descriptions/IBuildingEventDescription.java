// Stand-in for com.minecolonies.api.colony.colonyEvents.descriptions.IBuildingEventDescription (the colony mod).
package com.minecolonies.api.colony.colonyEvents.descriptions;

public interface IBuildingEventDescription extends IColonyEventDescription {
    String getBuildingName();

    int getLevel();
}
