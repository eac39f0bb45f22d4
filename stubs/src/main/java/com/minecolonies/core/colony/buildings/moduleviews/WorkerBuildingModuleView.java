// Stand-in for com.minecolonies.core.colony.buildings.moduleviews.WorkerBuildingModuleView (the colony mod):
// the workers of one job at a hut; a run or a test fills its fields.
package com.minecolonies.core.colony.buildings.moduleviews;

import com.minecolonies.api.colony.ICitizenDataView;
import com.minecolonies.api.colony.buildings.HiringMode;
import com.minecolonies.api.colony.buildings.modules.AbstractBuildingModuleView;
import com.minecolonies.api.colony.buildings.modules.IAssignmentModuleView;
import com.minecolonies.api.colony.jobs.registry.JobEntry;
import com.minecolonies.api.entity.citizen.Skill;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceLocation;

public class WorkerBuildingModuleView extends AbstractBuildingModuleView implements IAssignmentModuleView {
    /**
     * Set directly in this stub, like the other fields, while the colony mod's view reads them
     * from the server's data.
     */
    public JobEntry jobEntry;
    public final List<Integer> assigned = new ArrayList<>();
    public int maxInhabitants;
    public ResourceLocation researchRequirement;
    public HiringMode hiringMode = HiringMode.DEFAULT;
    public Skill primarySkill;
    public Skill secondarySkill;

    @Override public JobEntry getJobEntry() { return jobEntry; }
    /** The translation key of the job's name. */
    public String getJobDisplayName() { return jobEntry.getTranslationKey(); }
    @Override public List<Integer> getAssignedCitizens() { return assigned; }
    @Override public int getMaxInhabitants() { return maxInhabitants; }
    @Override public boolean isFull() { return assigned.size() >= maxInhabitants; }
    @Override public ResourceLocation getResearchRequirement() { return researchRequirement; }
    /** Any adult can take the job. */
    @Override public boolean canAssign(ICitizenDataView citizen) { return !citizen.isChild(); }
    @Override public void addCitizen(ICitizenDataView citizen) { assigned.add(citizen.getId()); }
    @Override public void removeCitizen(ICitizenDataView citizen) { assigned.remove(Integer.valueOf(citizen.getId())); }
    @Override public HiringMode getHiringMode() { return hiringMode; }
    @Override public void setHiringMode(HiringMode mode) { hiringMode = mode; }
    public Skill getPrimarySkill() { return primarySkill; }
    public Skill getSecondarySkill() { return secondarySkill; }
}
