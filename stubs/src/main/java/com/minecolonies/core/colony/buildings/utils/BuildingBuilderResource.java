// Stand-in for com.minecolonies.core.colony.buildings.utils.BuildingBuilderResource (the colony mod).
package com.minecolonies.core.colony.buildings.utils;

import java.util.Comparator;

public class BuildingBuilderResource {

    public static class ResourceComparator implements Comparator<BuildingBuilderResource> {
        public int compare(BuildingBuilderResource first, BuildingBuilderResource second) { return 0; }
    }

    public enum RessourceAvailability {
        DONT_HAVE, NEED_MORE, IN_DELIVERY, HAVE_ENOUGH, NOT_NEEDED
    }
}
