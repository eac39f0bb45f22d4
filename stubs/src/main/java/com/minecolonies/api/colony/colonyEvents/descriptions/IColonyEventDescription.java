// Stand-in for com.minecolonies.api.colony.colonyEvents.descriptions.IColonyEventDescription (the colony mod).
package com.minecolonies.api.colony.colonyEvents.descriptions;

public interface IColonyEventDescription {
}
