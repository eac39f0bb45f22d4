/*
 * Lists the pages of the mod's Town Hall window, each with a tab icon, a translatable title and
 * the id of a page button on the MineColonies window. Declaration order is the tab order, since
 * the screen places and hit-tests tab i by ordinal. Several pages share one button id.
 */
package fr.dalnotor.client.townhall;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** The nine sheets of the mod's own Town Hall window. */
public enum TownHallPage
{
    //                icon                title key                              server page
    ACTIONS         (Items.BELL,          "com.minecolonies.coremod.gui.townhalltab.actions",     "actions"),
    /**
     * DASHBOARD and HAPPINESS use the mod's own title keys and reuse the button id of the page
     * declared just above them.
     */
    DASHBOARD       (Items.BEACON,        "dalnotor.townhall.tab.dashboard", "actions"),
    INFO            (Items.WRITABLE_BOOK, "com.minecolonies.coremod.gui.townhalltab.information", "infopage"),
    CITIZENS        (Items.PLAYER_HEAD,   "com.minecolonies.coremod.gui.townhalltab.citizens",    "citizens"), 
    HAPPINESS       (Items.CAKE,          "dalnotor.townhall.tab.happiness", "citizens"),
    STATS           (Items.CLOCK,         "com.minecolonies.coremod.gui.townhalltab.stats",       "happiness"), 
    PERMISSIONS     (Items.TRIPWIRE_HOOK, "com.minecolonies.coremod.gui.townhalltab.permissions", "permissions"),
    ALLIANCES       (Items.EMERALD,       "com.minecolonies.coremod.gui.townhalltab.alliances",   "alliances"),
    SETTINGS        (Items.COMPARATOR,    "com.minecolonies.coremod.gui.townhalltab.settings",    "settings");

    private final ItemStack icon;
    private final String titleKey;
    private final String buttonId;

    TownHallPage(final Item icon, final String titleKey, final String buttonId)
    {
        // One stack is made per constant and handed out by icon() on every call.
        this.icon = new ItemStack(icon);
        this.titleKey = titleKey;
        this.buttonId = buttonId;
    }

    public ItemStack icon()
    {
        return icon;
    }

    public Component title()
    {
        // A new translatable component is built on each call and resolved when it is displayed.
        return Component.translatable(titleKey);
    }

    /**
     * The id of the matching page button on the MineColonies Town Hall window.
     */
    public String buttonId()
    {
        return buttonId;
    }
}
