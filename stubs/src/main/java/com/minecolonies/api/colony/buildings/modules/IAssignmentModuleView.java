// Stand-in for com.minecolonies.api.colony.buildings.modules.IAssignmentModuleView (the colony mod): a
// module citizens are assigned to (workers of one job).
package com.minecolonies.api.colony.buildings.modules;

import com.minecolonies.api.colony.ICitizenDataView;
import com.minecolonies.api.colony.buildings.HiringMode;
import com.minecolonies.api.colony.jobs.registry.JobEntry;
import java.util.List;
import net.minecraft.resources.ResourceLocation;

public interface IAssignmentModuleView extends IBuildingModuleView {
    JobEntry getJobEntry();

    /** Ids of the assigned citizens. */
    List<Integer> getAssignedCitizens();

    int getMaxInhabitants();

    boolean isFull();

    /** The research effect the job needs, null when none. */
    ResourceLocation getResearchRequirement();

    boolean canAssign(ICitizenDataView citizen);

    void addCitizen(ICitizenDataView citizen);

    void removeCitizen(ICitizenDataView citizen);

    HiringMode getHiringMode();

    void setHiringMode(HiringMode mode);
}
