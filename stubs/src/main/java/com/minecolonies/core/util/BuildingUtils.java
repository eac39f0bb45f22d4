// Stand-in for com.minecolonies.core.util.BuildingUtils (the colony mod).
package com.minecolonies.core.util;

public class BuildingUtils {
}
