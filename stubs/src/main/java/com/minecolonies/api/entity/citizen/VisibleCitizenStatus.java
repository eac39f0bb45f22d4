// Stand-in for com.minecolonies.api.entity.citizen.VisibleCitizenStatus (the colony mod): what a
// citizen is shown doing; a test can make others.
package com.minecolonies.api.entity.citizen;

public class VisibleCitizenStatus {
    public static final VisibleCitizenStatus BAD_WEATHER = new VisibleCitizenStatus("com.minecolonies.gui.visiblestatus.rain");
    public static final VisibleCitizenStatus EAT = new VisibleCitizenStatus("com.minecolonies.gui.visiblestatus.eat");
    public static final VisibleCitizenStatus MOURNING = new VisibleCitizenStatus("com.minecolonies.gui.visiblestatus.mourn");
    public static final VisibleCitizenStatus RAIDED = new VisibleCitizenStatus("com.minecolonies.gui.visiblestatus.raid");
    public static final VisibleCitizenStatus SLEEP = new VisibleCitizenStatus("com.minecolonies.gui.visiblestatus.sleep");

    private final String translationKey;

    /**
     * Takes only the key; the colony mod's statuses also carry an icon.
     */
    public VisibleCitizenStatus(String translationKey) { this.translationKey = translationKey; }

    public String getTranslationKey() { return translationKey; }
}
