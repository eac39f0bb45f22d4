// Stand-in for com.minecolonies.api.entity.citizen.citizenhandlers.ICitizenHappinessHandler (the colony mod).
package com.minecolonies.api.entity.citizen.citizenhandlers;

public interface ICitizenHappinessHandler {
}
