// Stand-in for com.minecolonies.api.colony.buildings.modules.ICommonSettingsModule (the colony mod).
package com.minecolonies.api.colony.buildings.modules;

import com.minecolonies.api.colony.buildings.modules.settings.ISetting;
import com.minecolonies.api.colony.buildings.modules.settings.ISettingKey;

public interface ICommonSettingsModule {
    /** The setting under the key, null when the module has none. */
    <T extends ISetting<?>> T getSetting(ISettingKey<T> key);

    /** Flips or advances the setting under the key. */
    void trigger(ISettingKey<?> key);
}
