/*
 * Exercises three town hall windows from the colony mod in the shared Kit world. The banner picker
 * edits the colony flag's layers, the name entry renames the colony, and the mercenary window
 * counts helpers from the citizens and waits out a cooldown. Each test starts from Kit.world() and
 * Kit.bannerAssets(), the latter giving the base pattern the flag's first layer uses. The picker
 * is driven by clicks at fixed offsets from its centred 380 by 214 panel; key 259 is GLFW's
 * backspace.
 */
package fr.dalnotor.client.townhall;

import com.minecolonies.core.client.gui.WindowBannerPicker;
import com.minecolonies.core.client.gui.townhall.AbstractWindowTownHall;
import com.minecolonies.core.client.gui.townhall.WindowTownHallMercenary;
import com.minecolonies.core.client.gui.townhall.WindowTownHallNameEntry;
import com.minecolonies.core.network.messages.server.colony.HireMercenaryMessage;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.Holder;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.entity.BannerPattern;
import net.minecraft.world.level.block.entity.BannerPatternLayers;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static fr.dalnotor.client.townhall.Kit.MC;
import static fr.dalnotor.client.townhall.Kit.colony;
import static fr.dalnotor.client.townhall.Kit.hall;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class BannerRenameMercenaryTest {
    /**
     * Set per test from Kit.bannerAssets(); the flag's first layer always shows it in the results.
     */
    private Holder<BannerPattern> base;
    private final Holder<BannerPattern> stripe = Kit.pattern("minecraft", "stripe");
    private final Holder<BannerPattern> cross = Kit.pattern("minecraft", "cross");
    private final Holder<BannerPattern> supporter = Kit.pattern("minecolonies", "supporter");

    @BeforeEach
    void setUp() {
        Kit.world();
        base = Kit.bannerAssets();
    }

    /**
     * The third pattern, supporter, only becomes a layer when the flag passed is true; with false,
     * picking it adds nothing.
     */
    private void openPicker(boolean unlocked) {
        MC.setScreen(new WindowBannerPicker(colony, (AbstractWindowTownHall) hall.window,
                List.of(stripe, cross, supporter), new AtomicBoolean(unlocked)));
    }

    /** Where the panel's parts are: its left and top edges. */
    private static int left() {
        // The panel is 380 wide and centred, so a 480-wide screen would put its left edge at 50.
        return (MC.screen.width - 380) / 2;
    }

    private static int top() {
        return (MC.screen.height - 214) / 2;
    }

    /**
     * Layer rows are 18 px tall and start 32 px below the panel top; the click lands mid-row, 10
     * px into the column at 84. Row 1 is clicked at top+59.
     */
    private static void layer(int row) {
        Kit.click(left() + 84 + 10, top() + 30 + 2 + 18 * row + 9);
    }

    private static void pattern(int index) {
        // Patterns sit in 14 px cells from x 206 on one line at top+101, below the two colour rows
        // and a 16 px gap. Index 2 is clicked at left+241.
        Kit.click(left() + 206 + 14 * index + 7, top() + 30 + 12 + 36 + 16 + 7);
    }

    private static void colour(DyeColor colour) {
        int i = colour.ordinal();
        // Colours fill rows of 8 in 18 px cells by ordinal. RED, ordinal 14, is column 6 of row 1,
        // clicked at left+323, top+69.
        Kit.click(left() + 206 + (i % 8) * 18 + 9, top() + 30 + 12 + (i / 8) * 18 + 9);
    }

    /** Layers are picked, recoloured, added, replaced and removed; Done sets the flag, Cancel leaves it. */
    @Test
    void bannerLayersAreEditedAndDoneSetsTheFlag() {
        openPicker(false);
        // Row 1 gets a stripe, then red. Row 2 gets cross, then stripe in its place with the
        // default black. Row 3's supporter adds nothing while locked.
        layer(1);
        pattern(0);
        colour(DyeColor.RED);
        layer(2);
        pattern(1);
        pattern(0);
        layer(3);
        pattern(2);
        // Row 1's remove cross.
        Kit.click(left() + 84 + 112 - 14 - 2 + 6, top() + 30 + 2 + 18 + 3 + 6);
        // Done writes the layers to the colony flag and returns to the town hall screen. Removing
        // row 1 dropped the red stripe, leaving the white base and the black stripe.
        Kit.clickButton("Done");
        assertEquals(List.of(new BannerPatternLayers.Layer(base, DyeColor.WHITE), new BannerPatternLayers.Layer(stripe, DyeColor.BLACK)),
                colony.colonyFlag.layers());
        assertInstanceOf(TownHallScreen.class, MC.screen);

        BannerPatternLayers done = colony.colonyFlag;
        openPicker(true);
        // With no row clicked, the colour goes to the base layer.
        colour(DyeColor.BLUE);
        layer(2);
        pattern(2);
        Kit.clickButton("Cancel");
        // Cancel leaves the very same flag object in place.
        assertSame(done, colony.colonyFlag);
        openPicker(true);
        colour(DyeColor.BLUE);
        layer(2);
        pattern(2);
        Kit.clickButton("Done");
        assertEquals(List.of(new BannerPatternLayers.Layer(base, DyeColor.BLUE), new BannerPatternLayers.Layer(stripe, DyeColor.BLACK),
                new BannerPatternLayers.Layer(supporter, DyeColor.BLACK)), colony.colonyFlag.layers());
    }

    /** The name field keeps 25 characters, an empty name is refused; hiring marks the mercenaries used. */
    @Test
    void renameAndHireMercenaries() {
        // Ten backspaces empty the field. Of the 30 characters typed, only the first 25, through
        // y, are kept.
        new WindowTownHallNameEntry(colony).open();
        for (int i = 0; i < 9; i++) {
            MC.screen.keyPressed(259, 0, 0);
        }
        MC.screen.keyPressed(259, 0, 0);
        "Abcdefghijklmnopqrstuvwxyz0123".chars().forEach(c -> MC.screen.charTyped((char) c, 0));
        Kit.clickButton("Done");
        assertEquals("Abcdefghijklmnopqrstuvwxy", colony.name);
        assertInstanceOf(TownHallScreen.class, MC.screen);
        new WindowTownHallNameEntry(colony).open();
        // Twenty-five backspaces empty the name; Done with an empty name keeps the old one.
        for (int i = 0; i < 25; i++) {
            MC.screen.keyPressed(259, 0, 0);
        }
        Kit.clickButton("Done");
        assertEquals("Abcdefghijklmnopqrstuvwxy", colony.name);

        // Twelve citizens make four mercenaries answer.
        for (int i = 0; i < 12; i++) {
            Kit.citizen(i, "Citizen " + i);
        }
        new WindowTownHallMercenary(colony).open();
        assertTrue(Kit.texts().contains("4 will answer"));
        Kit.clickButton("com.minecolonies.coremod.gui.townhall.mercenaryhire");
        // Hiring sends one HireMercenaryMessage for this colony, records the current game time as
        // the use time and closes the window.
        assertSame(colony, Kit.sent(HireMercenaryMessage.class).get(0).colony);
        assertEquals(Kit.level.gameTime, colony.mercenaryUseTime);
        assertNull(MC.screen);
    }

    /** Mercenaries come back 48000 ticks after they were hired; more citizens bring more of them. */
    @Test
    void mercenariesCountAndCooldown() {
        new WindowTownHallMercenary(colony).open();
        // With no citizens added, three answer; after 29 citizens are added, five do.
        assertTrue(Kit.texts().contains("3 will answer"));
        for (int i = 0; i < 29; i++) {
            Kit.citizen(i, "Citizen " + i);
        }
        new WindowTownHallMercenary(colony).open();
        assertTrue(Kit.texts().contains("5 will answer"));

        // The use time is set 47999 ticks back, one short of the 48000 cooldown, so the town
        // hall's mercenary button starts inactive.
        colony.mercenaryUseTime = Kit.level.gameTime - 47_999;
        hall.window.open();
        // The button is found by its message, the untranslated key.
        AbstractWidget button = MC.screen.children().stream().map(AbstractWidget.class::cast)
                .filter(w -> w.getMessage().getString().equals("com.minecolonies.coremod.gui.townhall.mercenary"))
                .findFirst().orElseThrow();
        assertFalse(button.active);
        Kit.level.gameTime++;
        // tick() lets the screen check the time again; one more game tick makes 48000 and enables
        // the button.
        MC.screen.tick();
        assertTrue(button.active);
    }
}
