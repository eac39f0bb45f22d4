// Stand-in for com.minecolonies.api.colony.buildings.modules.settings.ISetting (the colony mod): one
// setting of a settings module.
package com.minecolonies.api.colony.buildings.modules.settings;

import net.minecraft.network.chat.Component;

public interface ISetting<S> {
    boolean isActive(ISettingsModuleView module);

    /** Why the setting is inactive, null when no reason is given. */
    Component getInactiveReason();

    Component getToolTipText();
}
