// Stand-in for com.minecolonies.api.colony.IColonyView (the colony mod).
package com.minecolonies.api.colony;

public interface IColonyView {
}
