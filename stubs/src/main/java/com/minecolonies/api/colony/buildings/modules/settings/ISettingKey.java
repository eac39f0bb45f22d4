// Stand-in for com.minecolonies.api.colony.buildings.modules.settings.ISettingKey (the colony mod).
package com.minecolonies.api.colony.buildings.modules.settings;

import net.minecraft.resources.ResourceLocation;

public interface ISettingKey<T extends ISetting<?>> {
    ResourceLocation getUniqueId();
}
