// Stand-in for com.minecolonies.api.research.util.ResearchConstants (the colony mod).
package com.minecolonies.api.research.util;

public class ResearchConstants {
}
