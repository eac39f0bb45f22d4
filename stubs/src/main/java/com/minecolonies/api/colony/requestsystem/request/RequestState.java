// Stand-in for com.minecolonies.api.colony.requestsystem.request.RequestState (the colony mod).
package com.minecolonies.api.colony.requestsystem.request;

public enum RequestState {
    CREATED, REPORTED, ASSIGNING, ASSIGNED, IN_PROGRESS, FOLLOWUP_IN_PROGRESS, CANCELLED, OVERRULED
}
