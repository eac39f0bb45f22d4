// Stand-in for com.minecolonies.core.research.GlobalResearchBranch (the colony mod): one branch of the global tree.
package com.minecolonies.core.research;

import com.minecolonies.api.research.IGlobalResearchBranch;
import com.minecolonies.api.research.ResearchBranchType;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.network.chat.contents.TranslatableContents;

public class GlobalResearchBranch implements IGlobalResearchBranch {
    public TranslatableContents name;
    public TranslatableContents subtitle = new TranslatableContents("", null, new Object[0]);
    public ResearchBranchType type;
    public int sortOrder;
    public boolean hidden;
    /** Progress units and hours a research takes, by depth. */
    public final Map<Integer, Integer> baseTimes = new HashMap<>();
    public final Map<Integer, Double> hoursTimes = new HashMap<>();

    public GlobalResearchBranch(TranslatableContents name) {
        this.name = name;
    }

    @Override public TranslatableContents getName() { return name; }
    @Override public TranslatableContents getSubtitle() { return subtitle; }
    @Override public ResearchBranchType getType() { return type; }
    @Override public int getSortOrder() { return sortOrder; }
    @Override public boolean getHidden() { return hidden; }
    /**
     * A depth missing from the map gives 0 here, where the colony mod's branch computes the time
     * from the depth and the branch's base time.
     */
    @Override public int getBaseTime(int depth) { return baseTimes.getOrDefault(depth, 0); }
    @Override public double getHoursTime(int depth) { return hoursTimes.getOrDefault(depth, 0.0); }
}
