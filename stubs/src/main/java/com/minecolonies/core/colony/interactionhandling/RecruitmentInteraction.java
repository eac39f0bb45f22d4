// Stand-in for com.minecolonies.core.colony.interactionhandling.RecruitmentInteraction (the colony mod).
package com.minecolonies.core.colony.interactionhandling;

public class RecruitmentInteraction {
}
