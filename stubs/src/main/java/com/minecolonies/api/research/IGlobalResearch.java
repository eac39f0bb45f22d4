// Stand-in for com.minecolonies.api.research.IGlobalResearch (the colony mod).
package com.minecolonies.api.research;

public interface IGlobalResearch {
}
