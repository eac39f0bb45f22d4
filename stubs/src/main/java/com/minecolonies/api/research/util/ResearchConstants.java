// Stand-in for com.minecolonies.api.research.util.ResearchConstants (the colony mod).
package com.minecolonies.api.research.util;

import net.minecraft.resources.ResourceLocation;

public class ResearchConstants {
    public static final ResourceLocation CITIZEN_CAP = ResourceLocation.fromNamespaceAndPath("minecolonies", "effects/citizencap");
    public static final ResourceLocation SATURATION = ResourceLocation.fromNamespaceAndPath("minecolonies", "effects/saturation");
    public static final ResourceLocation WORKING_IN_RAIN = ResourceLocation.fromNamespaceAndPath("minecolonies", "effects/workinginrain");
    public static final ResourceLocation BEEKEEP_2 = ResourceLocation.fromNamespaceAndPath("minecolonies", "effects/beekeep2");
}
