// Stand-in for com.minecolonies.core.colony.buildings.views.LivingBuildingView (the colony mod): a home's view with its residents.
package com.minecolonies.core.colony.buildings.views;

import java.util.ArrayList;
import java.util.List;
import com.minecolonies.api.colony.buildings.HiringMode;

public class LivingBuildingView extends AbstractBuildingView {
    /** Ids of the citizens living here. */
    public final List<Integer> residents = new ArrayList<>();
    /** How many can live here. */
    public int max;
    public HiringMode hiringMode = HiringMode.DEFAULT;

    public List<Integer> getResidents() {
        return residents;
    }

    public int getMax() {
        return max;
    }

    public void addResident(int id) {
        residents.add(id);
    }

    public void removeResident(int id) {
        residents.remove(Integer.valueOf(id));
    }

    public HiringMode getHiringMode() {
        return hiringMode;
    }

    public void setHiringMode(HiringMode mode) {
        hiringMode = mode;
    }
}
