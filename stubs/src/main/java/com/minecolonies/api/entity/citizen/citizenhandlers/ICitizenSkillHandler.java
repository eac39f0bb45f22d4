// Stand-in for com.minecolonies.api.entity.citizen.citizenhandlers.ICitizenSkillHandler (the colony
// mod): a citizen's skill levels.
package com.minecolonies.api.entity.citizen.citizenhandlers;

import com.minecolonies.api.entity.citizen.Skill;

public interface ICitizenSkillHandler {
    int getLevel(Skill skill);
}
