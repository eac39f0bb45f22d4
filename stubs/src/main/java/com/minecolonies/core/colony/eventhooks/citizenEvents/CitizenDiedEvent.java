// Stand-in for com.minecolonies.core.colony.eventhooks.citizenEvents.CitizenDiedEvent (the colony mod).
package com.minecolonies.core.colony.eventhooks.citizenEvents;

import com.minecolonies.api.colony.colonyEvents.descriptions.ICitizenEventDescription;
import net.minecraft.core.BlockPos;

/** A citizen's death: where, who, and of what. */
public class CitizenDiedEvent implements ICitizenEventDescription {
    /**
     * getName always gives the same fixed text, and the position, name and cause come only from
     * the constructor or the public fields.
     */
    public BlockPos eventPos;
    public String citizenName;
    public String deathCause;

    public CitizenDiedEvent(BlockPos eventPos, String citizenName, String deathCause) {
        this.eventPos = eventPos;
        this.citizenName = citizenName;
        this.deathCause = deathCause;
    }

    @Override
    public String getName() { return "Citizen Died"; }

    @Override
    public BlockPos getEventPos() { return eventPos; }

    @Override
    public String getCitizenName() { return citizenName; }

    public String getDeathCause() { return deathCause; }
}
