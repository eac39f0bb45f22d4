// Stand-in for com.minecolonies.core.network.messages.server.colony.citizen.AdjustSkillCitizenMessage (the colony mod).
package com.minecolonies.core.network.messages.server.colony.citizen;

public class AdjustSkillCitizenMessage {
}
