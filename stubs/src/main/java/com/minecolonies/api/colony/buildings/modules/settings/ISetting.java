// Stand-in for com.minecolonies.api.colony.buildings.modules.settings.ISetting (the colony mod).
package com.minecolonies.api.colony.buildings.modules.settings;

public interface ISetting<S> {
}
