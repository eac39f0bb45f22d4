// Stand-in for com.minecolonies.core.network.messages.server.colony.citizen.AdjustSkillCitizenMessage
// (the colony mod): changes a citizen's skill level by a step (creative players).
package com.minecolonies.core.network.messages.server.colony.citizen;

import com.ldtteam.common.network.AbstractServerPlayMessage;
import com.minecolonies.api.colony.ICitizenDataView;
import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.api.entity.citizen.Skill;

/**
 * Only holds its values here; nothing is encoded or handled on the server, unlike the colony mod's
 * message.
 */
public class AdjustSkillCitizenMessage extends AbstractServerPlayMessage {
    public final IColonyView colony;
    public final ICitizenDataView citizen;
    public final int delta;
    public final Skill skill;

    public AdjustSkillCitizenMessage(IColonyView colony, ICitizenDataView citizen, int delta, Skill skill) {
        this.colony = colony;
        this.citizen = citizen;
        this.delta = delta;
        this.skill = skill;
    }
}
