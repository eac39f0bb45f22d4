// Stand-in for com.minecolonies.api.colony.colonyEvents.descriptions.ICitizenEventDescription (the colony mod).
package com.minecolonies.api.colony.colonyEvents.descriptions;

public interface ICitizenEventDescription extends IColonyEventDescription {
    String getCitizenName();
}
