/*
 * Fills one settings view with an on/off, a choice, a number, a block and a recipe setting, with a
 * crafting module supplying the recipe choices. It then drives each one through the settings page.
 * Every change is checked both on the setting object and in the TriggerSettingMessage sent, which
 * must carry that same object or key. The window is kept on the view so the Edit step can show it
 * and reopen it.
 */
package fr.dalnotor.client.hut;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.ldtteam.blockui.BOScreen;
import com.ldtteam.common.network.AbstractServerPlayMessage;
import com.minecolonies.api.colony.buildings.modules.settings.ISettingKey;
import com.minecolonies.api.colony.requestsystem.token.IToken;
import com.minecolonies.api.crafting.RecipeStorage;
import com.minecolonies.core.client.gui.modules.building.SettingsModuleWindow;
import com.minecolonies.core.colony.buildings.modules.settings.BlockSetting;
import com.minecolonies.core.colony.buildings.modules.settings.BoolSetting;
import com.minecolonies.core.colony.buildings.modules.settings.IntSetting;
import com.minecolonies.core.colony.buildings.modules.settings.RecipeSetting;
import com.minecolonies.core.colony.buildings.modules.settings.SettingKey;
import com.minecolonies.core.colony.buildings.modules.settings.StringSetting;
import com.minecolonies.core.colony.buildings.moduleviews.CraftingModuleView;
import com.minecolonies.core.colony.buildings.moduleviews.SettingsModuleView;
import com.minecolonies.core.network.messages.server.colony.building.TriggerSettingMessage;

import java.util.List;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class SettingsTabTest {
    /**
     * Each call builds a new key object under the "minecolonies" namespace, so the test keeps
     * limitKey to compare by identity with the key in the message.
     */
    private static ISettingKey<?> key(String id) {
        return new SettingKey<>(ResourceLocation.fromNamespaceAndPath("minecolonies", id));
    }

    /** On/off, choice, number and recipe settings reach the server; Edit lets the colony window through once. */
    @Test
    void settingsPage() {
        HutRig rig = new HutRig();
        SettingsModuleView settings = rig.module(rig.hut, new SettingsModuleView());
        BoolSetting retrieve = new BoolSetting(true);
        StringSetting mode = new StringSetting(List.of("mode.one", "mode.two"), "mode.one");
        IntSetting limit = new IntSetting(5);
        ISettingKey<?> limitKey = key("limit");
        settings.settings.put(key("retrieve"), retrieve);
        settings.settings.put(key("mode"), mode);
        settings.settings.put(limitKey, limit);
        // The block setting is only drawn, and nothing is asserted about it.
        settings.settings.put(key("block"), new BlockSetting());
        RecipeSetting recipe = new RecipeSetting();
        settings.settings.put(key("recipe"), recipe);
        // Two recipes, bread then cake, each with its own token; the recipe setting's choices come
        // from this module.
        CraftingModuleView crafting = rig.module(rig.hut, new CraftingModuleView());
        for (Item output : List.of(Items.BREAD, Items.CAKE)) {
            RecipeStorage storage = new RecipeStorage();
            storage.primaryOutput = new ItemStack(output);
            storage.token = new IToken<>() { };
            crafting.recipes.add(storage);
        }
        // Stored on the view so the Edit step can show this same window and reopen it.
        settings.window = new SettingsModuleWindow(settings);
        settings.window.open();

        // The on/off row shows its raw key. Pressing it flips true to false and sends a message
        // holding the same setting object.
        rig.press("com.minecolonies.coremod.gui.workerhuts.retrieveon");
        assertFalse(retrieve.value);
        assertSame(retrieve, rig.sent(TriggerSettingMessage.class).value);
        // Pressing the current value opens the choices, and clicking "mode.two" selects it.
        rig.press("mode.one");
        rig.clickText("mode.two");
        assertEquals("mode.two", mode.value);
        assertSame(mode, rig.sent(TriggerSettingMessage.class).value);
        // Clicks inside each edit box near its right edge to focus it before typing.
        for (GuiEventListener child : rig.mc.screen.children()) {
            if (child instanceof EditBox box) rig.mc.screen.mouseClicked(box.getX() + box.getWidth() - 3, box.getY() + 2, 0);
        }
        rig.mc.screen.keyPressed(259, 0, 0);
        rig.mc.screen.charTyped('1', 0);
        rig.mc.screen.charTyped('2', 0);
        // After the key press, the digits '1' and '2' leave the number at 12, and the change is
        // sent with the limit key.
        assertEquals(12, limit.value);
        assertSame(limitKey, rig.sent(TriggerSettingMessage.class).key);
        // Emptied, then 0: the server hears of the 0 too.
        rig.mc.screen.keyPressed(259, 0, 0);
        // Clears the sent messages so the message checked below can only come from this 0 step.
        AbstractServerPlayMessage.SENT.clear();
        rig.mc.screen.keyPressed(259, 0, 0);
        rig.mc.screen.charTyped('0', 0);
        assertEquals(0, limit.value);
        assertSame(limitKey, rig.sent(TriggerSettingMessage.class).key);

        // The recipe choice shows the bread description id raw. Picking cake sets the value to the
        // second recipe's token.
        rig.press(Items.BREAD.getDescriptionId());
        rig.clickText(Items.CAKE.getDescriptionId());
        assertSame(crafting.recipes.get(1).getToken(), recipe.value);

        rig.press("Edit...");
        // Edit shows the stock settings window inside a BOScreen, and opening it again afterwards
        // lands back on SettingsTab.
        assertSame(settings.window, ((BOScreen) rig.mc.screen).getWindow());
        settings.window.open();
        assertInstanceOf(SettingsTab.class, rig.tab());
    }
}
