/*
 * Shows a centred panel offering to hire mercenaries for a colony view. init works out the
 * mercenary count, wraps the story and price text to the panel width, sizes the panel from the
 * wrapped line counts, and places the Cancel and Hire buttons on its bottom edge. render draws the
 * title, story, count with a row of swords, and price, using the same vertical steps that init
 * used for the height. Hiring marks the mercenaries as used on the local view, sends the hire
 * message and closes the screen. Cancel reopens the town hall or closes. Errors in either action
 * go to TownHallScreens.report.
 */
package fr.dalnotor.client.townhall;

import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.api.colony.buildings.views.IBuildingView;
import com.minecolonies.core.network.messages.server.colony.HireMercenaryMessage;

import fr.dalnotor.client.citizen.Gui;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

// The mercenary offer as its own panel: the story, how many come, and what it costs.
// Confirming sends the hire message to the server.
public final class MercenaryScreen extends Screen {
    private static final int WIDTH = 260;
    /**
     * Text gets 10 px margins on each side of the 260 px panel. At most 12 sword icons are drawn,
     * however many mercenaries come.
     */
    private static final int TEXT_WIDTH = WIDTH - 20;
    private static final int MAX_SWORDS = 12;

    private final IColonyView colony;

    private List<FormattedCharSequence> story = List.of();
    private List<FormattedCharSequence> price = List.of();
    // How many mercenaries answer the call.
    private int count;

    // Assigned in init().
    private int left;
    private int top;
    private int panelHeight;

    public MercenaryScreen(IColonyView colony) {
        super(Component.translatable("com.minecolonies.coremod.gui.townhall.mercenary.title"));
        this.colony = colony;
    }

    @Override
    protected void init() {
        // Three mercenaries, plus one per ten citizens.
        count = colony.getCitizenCount() / 10 + 3;
        story = font.split(Component.translatable("com.minecolonies.coremod.gui.townhall.mercenarystory"), TEXT_WIDTH);
        price = font.split(Component.translatable("dalnotor.townhall.mercenary.price"), TEXT_WIDTH);
        // Adds a 30 px header, 10 px per story line, an 8 px gap, a 20 px count row, a 6 px gap,
        // 10 px per price line, a 10 px gap, the 20 px buttons and an 8 px bottom margin. With 4
        // story lines and 2 price lines, that comes to 162 px. render must step through the same
        // amounts.
        panelHeight = 30 + story.size() * 10 + 8 + 20 + 6
                + price.size() * 10 + 10 + 20 + 8;
        left = (width - WIDTH) / 2;
        top = (height - panelHeight) / 2;
        // The two 118 px buttons sit 8 px from each side. Cancel ends at 126 and Hire starts at
        // 134, leaving an 8 px gap between them.
        int bw = 118;
        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), b -> back())
                .bounds(left + 8, top + panelHeight - 20 - 8, bw, 20)
                .build());
        addRenderableWidget(Button.builder(Component.translatable("com.minecolonies.coremod.gui.townhall.mercenaryhire"), b -> hire())
                .bounds(left + WIDTH - 8 - bw, top + panelHeight - 20 - 8, bw, 20)
                .build());
    }

    private void hire() {
        try {
            // Mark the mercenaries as used on the local view, then ask the server to hire them.
            colony.usedMercenaries();
            new HireMercenaryMessage(colony).sendToServer();
            if (minecraft != null && minecraft.player != null) {
                minecraft.player.playSound(SoundEvents.LIGHTNING_BOLT_THUNDER, 1f, 1f);
            }
        } catch (LinkageError | RuntimeException e) {
            // A failure is reported, and the screen still closes afterwards.
            TownHallScreens.report(e);
        }
        onClose();
    }

    // Cancel returns to the town hall window; without one, the screen just closes.
    private void back() {
        try {
            IBuildingView townHall = (IBuildingView) colony.getClientBuildingManager().getTownHall();
            if (townHall != null) {
                // Opening the town hall GUI replaces this screen, so the return skips onClose.
                townHall.openGui(false);
                return;
            }
        } catch (LinkageError | RuntimeException e) {
            TownHallScreens.report(e);
        }
        onClose();
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderTransparentBackground(g);
        // The panel is drawn as part of the background, so the buttons and text appear on top of
        // it.
        Gui.panel(g, left, top, WIDTH, panelHeight);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // super.render draws the background panel and both buttons before the text below.
        super.render(g, mouseX, mouseY, partialTick);

        ItemStack sword = new ItemStack(Items.IRON_SWORD);
        g.renderItem(sword, left + 8, top + 7);
        g.drawString(font, Gui.fit(font, getTitle(), TEXT_WIDTH - 16), left + 28,
                top + 11, 0xFF404040, false);

        int ty = top + 30;
        for (FormattedCharSequence line : story) {
            g.drawString(font, line, left + 10, ty, 0xFF404040, false);
            ty += 10;
        }

        // The count in words, then once more as a row of swords.
        ty += 8;
        Component coming = Component.translatable("dalnotor.townhall.mercenary.count", count);
        g.drawString(font, coming, left + 10, ty + 6, 0xFF404040, false);
        int sx = left + 10 + font.width(coming) + 6;
        int shown = Math.min(count, MAX_SWORDS);
        // Spreads the swords over the space between sx and the right margin, keeping room for one
        // 16 px icon, and clamps the spacing to 8–16 px. With 134 px free, 5 swords get 16 px
        // spacing and 12 swords get 12 px.
        int step = Math.max(8, Math.min(16, (left + WIDTH - 10 - 16 - sx) / Math.max(1, shown - 1)));
        for (int i = 0; i < shown; i++) {
            g.renderItem(sword, sx, ty + 2);
            sx += step;
        }

        // The price underneath, in a lighter colour.
        ty += 20 + 6;
        for (FormattedCharSequence line : price) {
            g.drawString(font, line, left + 10, ty, 0xFF555555, false);
            ty += 10;
        }
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while this panel is open.
        return false;
    }
}
