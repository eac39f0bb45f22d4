// Stand-in for com.minecolonies.api.research.IGlobalResearchBranch (the colony mod).
package com.minecolonies.api.research;

import net.minecraft.network.chat.contents.TranslatableContents;

public interface IGlobalResearchBranch {

    TranslatableContents getName();

    ResearchBranchType getType();

    TranslatableContents getSubtitle();

    int getSortOrder();

    /** Left out of the overview while locked. */
    boolean getHidden();

    /** Progress units a research at this depth takes. */
    int getBaseTime(int depth);

    double getHoursTime(int depth);
}
