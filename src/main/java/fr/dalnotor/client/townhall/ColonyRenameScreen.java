/*
 * Lets the player rename a colony from a small centred panel holding one text field and two
 * buttons. The constructor seeds `name`, and `init` rebuilds the widgets from it. The field's
 * responder writes every edit back to `name`, so a later `init` restores what was typed. Done and
 * Enter both run `done()`, which stores a non-empty value on the colony and then calls `back()`.
 * `back()` reopens the town hall window, or closes this screen when there is no town hall. Errors
 * from the colony API go to `TownHallScreens.report` instead of escaping.
 */
package fr.dalnotor.client.townhall;

import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.api.colony.buildings.views.IBuildingView;
import com.mojang.blaze3d.platform.InputConstants;

import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.hut.HutScreen;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Rename the colony: a name field, cancel/done.
 */
public final class ColonyRenameScreen extends Screen {

    private static final int WIDTH = 240;
    private static final int HEIGHT = 92;
    private static final int MAX_LENGTH = 25;

    private final IColonyView colony;

    /** Mirrors the field on every edit. */
    private String name;
    private EditBox field;
    private int left;
    private int top;

    public ColonyRenameScreen(IColonyView colony) {
        super(Component.translatable("com.minecolonies.coremod.gui.townhall.rename.title"));
        this.colony = colony;
        // The lowercased colony name is tried as a translation key: if a translation exists it is
        // shown, otherwise the raw name is kept as is.
        String localized = colony.getName().toLowerCase(Locale.US);
        this.name = I18n.exists(localized) ? I18n.get(localized) : colony.getName();
    }

    @Override
    protected void init() {
        // Centres the fixed 240×92 panel; on a screen smaller than the panel these offsets go
        // negative.
        left = (width - WIDTH) / 2;
        top = (height - HEIGHT) / 2;

        field = addRenderableWidget(new EditBox(font, left + 9, top + 30, 222, 18, getTitle()));
        field.setMaxLength(MAX_LENGTH);
        // Cuts a longer stored name to its first 25 characters before seeding the field, matching
        // the limit set on the line above.
        field.setValue(name.length() > MAX_LENGTH ? name.substring(0, MAX_LENGTH) : name);
        // Keeps `name` in step with the field, so the widget rebuild that `init` performs starts
        // from the current text.
        field.setResponder(text -> name = text);
        setInitialFocus(field);

        // Two 108-wide buttons with 8 px margins fill the 240 panel exactly: 8+108, an 8 gap, then
        // 108+8.
        int button = 108;
        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), b -> back())
                .bounds(left + 8, top + HEIGHT - 28, button, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> done())
                .bounds(left + WIDTH - 8 - button, top + HEIGHT - 28, button, 20).build());
    }

    /** Commits a non-empty name, then goes back. */
    private void done() {
        // An empty field changes nothing, but the screen is still left through `back()`.
        try {
            if (!field.getValue().isEmpty()) {
                colony.setName(field.getValue());
            }
        } catch (LinkageError | RuntimeException e) {
            TownHallScreens.report(e);
        }
        back();
    }

    /**
     * Reopens the town hall window, or closes this screen when there is none.
     */
    private void back() {
        try {
            // A failure while asking for the town hall is reported and falls through to
            // `onClose()`.
            IBuildingView townHall = colony.getClientBuildingManager().getTownHall();
            if (townHall != null) {
                townHall.openGui(false);
                return;
            }
        } catch (LinkageError | RuntimeException e) {
            TownHallScreens.report(e);
        }
        onClose();
    }

    /** The town hall's hut icon, or a bell. */
    private ItemStack icon() {
        try {
            // Called every frame from `render`; any failure silently falls back to the bell.
            IBuildingView townHall = colony.getClientBuildingManager().getTownHall();
            if (townHall != null) {
                return HutScreen.hutIcon(townHall);
            }
        } catch (LinkageError | RuntimeException e) {
            // No town hall to ask: the generic bell.
        }
        return new ItemStack(Items.BELL);
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Dims the world, then draws the panel frame that the widgets, icon and text sit on.
        renderTransparentBackground(g);
        Gui.panel(g, left, top, WIDTH, HEIGHT);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The icon, title and counter are drawn after `super.render`, so they appear on top.
        super.render(g, mouseX, mouseY, partialTick);

        g.renderItem(icon(), left + 8, top + 7);
        // The title starts after the 16 px icon and is fitted to 204 px (WIDTH - 36).
        g.drawString(font, Gui.fit(font, getTitle(), WIDTH - 36), left + 28, top + 11, 0xFF404040, false);

        // Right-aligned 9 px from the panel edge, just below the field (the field ends at top+48),
        // e.g. "7 / 25".
        String count = field.getValue().length() + " / " + MAX_LENGTH;
        g.drawString(font, count, left + WIDTH - 9 - font.width(count), top + 50, 0xFF555555, false);
    }

    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        // Enter and keypad Enter commit even while the field has focus; returning true stops the
        // key going further.
        if (key == InputConstants.KEY_RETURN || key == InputConstants.KEY_NUMPADENTER) {
            done();
            return true;
        }
        return super.keyPressed(key, scanCode, modifiers);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while this screen is open.
        return false;
    }
}
