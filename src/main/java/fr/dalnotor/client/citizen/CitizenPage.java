/*
 * Lists the citizen interface pages, each with an icon item, a translation key for its title and
 * the MineColonies button id whose trigger is sent when that page is opened from a MineColonies
 * window.
 */
package fr.dalnotor.client.citizen;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/// One page of the citizen interface.
public enum CitizenPage {
    OVERVIEW(Items.NAME_TAG, "dalnotor.citizen.tab.overview", "mainTab"),
    SKILLS(Items.EXPERIENCE_BOTTLE, "dalnotor.citizen.tab.skills", "jobTab"),
    INVENTORY(Items.CHEST, "com.minecolonies.coremod.gui.citizen.inventory", "inventoryTab"),
    REQUESTS(Items.WRITABLE_BOOK, "dalnotor.citizen.tab.requests", "requestTab"),
    HAPPINESS(Items.CAKE, "com.minecolonies.coremod.gui.citizen.happiness", "happinessTab"),
    FAMILY(Items.OAK_SAPLING, "com.minecolonies.coremod.gui.citizen.family", "familyTab"),
    DEBUG(Items.COMMAND_BLOCK, "com.minecolonies.coremod.debug.gui.tabicon", "debugTab");

    private final ItemStack icon;

    /// The translation key of the page's title.
    private final String titleKey;

    /// The MineColonies button this page stands for, whose click is sent to the server.
    private final String buttonId;

    CitizenPage(final Item icon, final String titleKey, final String buttonId) {
        // The icon stack is built once per constant, and icon() returns that same instance on
        // every call.
        this.icon = new ItemStack(icon);
        this.titleKey = titleKey;
        this.buttonId = buttonId;
    }

    public ItemStack icon() {
        return this.icon;
    }

    public Component title() {
        // A new translatable component is made on each call, so the title follows the current
        // language.
        return Component.translatable(this.titleKey);
    }

    public String buttonId() {
        return this.buttonId;
    }
}
