// Stand-in for com.minecolonies.core.colony.buildings.modules.settings.SettingKey (the colony mod): the id a
// setting goes by.
package com.minecolonies.core.colony.buildings.modules.settings;

import com.minecolonies.api.colony.buildings.modules.settings.ISetting;
import com.minecolonies.api.colony.buildings.modules.settings.ISettingKey;
import net.minecraft.resources.ResourceLocation;

public class SettingKey<T extends ISetting<?>> implements ISettingKey<T> {
    public final ResourceLocation id;

    public SettingKey(ResourceLocation id) {
        this.id = id;
    }

    @Override public ResourceLocation getUniqueId() { return id; }
}
