// Stand-in for com.minecolonies.api.research.ILocalResearch (the colony mod).
package com.minecolonies.api.research;

public interface ILocalResearch {
}
