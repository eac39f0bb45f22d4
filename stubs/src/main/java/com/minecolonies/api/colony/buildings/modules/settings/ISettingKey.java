// Stand-in for com.minecolonies.api.colony.buildings.modules.settings.ISettingKey (the colony mod).
package com.minecolonies.api.colony.buildings.modules.settings;

public interface ISettingKey<T> {
}
