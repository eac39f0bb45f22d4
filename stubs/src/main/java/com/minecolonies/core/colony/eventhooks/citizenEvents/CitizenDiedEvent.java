// Stand-in for com.minecolonies.core.colony.eventhooks.citizenEvents.CitizenDiedEvent (the colony mod).
package com.minecolonies.core.colony.eventhooks.citizenEvents;

public class CitizenDiedEvent {
}
