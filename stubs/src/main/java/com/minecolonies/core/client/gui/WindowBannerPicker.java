// Stand-in for com.minecolonies.core.client.gui.WindowBannerPicker (the colony mod): the flag picker, a plain screen opened from the town hall window.
package com.minecolonies.core.client.gui;

import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.core.client.gui.townhall.AbstractWindowTownHall;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.BannerPattern;

public class WindowBannerPicker extends Screen {
    private final IColonyView colony;
    private final AbstractWindowTownHall window;
    private final List<Holder<BannerPattern>> patterns;
    /** Whether the colony mod's own patterns may be used. */
    private final AtomicBoolean isFeatureUnlocked;

    public WindowBannerPicker(IColonyView colony, AbstractWindowTownHall window, List<Holder<BannerPattern>> patterns,
            AtomicBoolean isFeatureUnlocked) {
        super(Component.empty());
        this.colony = colony;
        this.window = window;
        this.patterns = patterns;
        this.isFeatureUnlocked = isFeatureUnlocked;
    }
}
