// Stand-in for com.minecolonies.api.colony.IVisitorViewData (the colony mod).
package com.minecolonies.api.colony;

public interface IVisitorViewData {
}
