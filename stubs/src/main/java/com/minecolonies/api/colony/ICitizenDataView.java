// Stand-in for com.minecolonies.api.colony.ICitizenDataView (the colony mod).
package com.minecolonies.api.colony;

public interface ICitizenDataView {
}
