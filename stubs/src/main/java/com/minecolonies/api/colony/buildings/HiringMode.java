// Stand-in for com.minecolonies.api.colony.buildings.HiringMode (the colony mod).
package com.minecolonies.api.colony.buildings;

import java.util.Locale;

public enum HiringMode {
    DEFAULT, AUTO, MANUAL;

    public String getTranslationKey() {
        return "com.minecolonies.coremod.gui.hiringmode." + name().toLowerCase(Locale.ROOT);
    }
}
