// Stand-in for com.minecolonies.api.entity.citizen.VisibleCitizenStatus (the colony mod).
package com.minecolonies.api.entity.citizen;

public enum VisibleCitizenStatus {
    BAD_WEATHER, EAT, MOURNING, RAIDED, SLEEP
}
