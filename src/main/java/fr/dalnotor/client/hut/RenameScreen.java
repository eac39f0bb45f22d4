/*
 * Lets the player rename a work hut in a small centered dialog. The text field is limited to 15
 * characters, and its responder keeps `name` in step with what is typed. Done or Enter passes the
 * field value to the building view. Any runtime or linkage error is reported instead of thrown.
 * Both Done and Cancel return by reopening the hut GUI.
 */
package fr.dalnotor.client.hut;

import com.minecolonies.api.colony.buildings.views.IBuildingView;

import fr.dalnotor.client.citizen.Gui;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Vanilla rename screen for a work hut.
 */
public final class RenameScreen extends Screen
{
    private static final int WIDTH = 220;
    private static final int HEIGHT = 92;
    private static final int MAX_LENGTH = 15;

    private final IBuildingView building;
    private String name;
    private EditBox field;
    private int left;
    private int top;

    public RenameScreen(final IBuildingView building)
    {
        super(Component.translatable("dalnotor.hut.rename"));
        this.building = building;
        final String custom = building.getCustomName() == null ? "" : building.getCustomName();
        // The lowercased custom name is resolved as a translation key, so a stored key shows
        // localized text. A plain name has no translation and stays as typed, but lowercased.
        this.name = Component.translatable(custom.toLowerCase(Locale.US)).getString();
    }

    @Override
    protected void init()
    {
        left = (width - WIDTH) / 2;
        top = (height - HEIGHT) / 2;

        field = addRenderableWidget(new EditBox(font, left + 9, top + 30, WIDTH - 18, 18,
            Component.translatable("dalnotor.hut.rename")));
        field.setMaxLength(MAX_LENGTH);
        // Longer starting names are cut to the 15-character limit before being placed in the
        // field.
        field.setValue(name.length() > MAX_LENGTH ? name.substring(0, MAX_LENGTH) : name);
        field.setHint(Component.translatable(building.getBuildingDisplayName()).withStyle(ChatFormatting.DARK_GRAY));
        // Because init() runs again on a resize and creates a new field, keeping `name` updated
        // here preserves the typed text across the rebuild.
        field.setResponder(text -> name = text);
        setInitialFocus(field);

        final int bw = (WIDTH - 24) / 2;
        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), b -> back())
            .bounds(left + 8, top + HEIGHT - 28, bw, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> done())
            .bounds(left + WIDTH - 8 - bw, top + HEIGHT - 28, bw, 20).build());
    }

    private void done()
    {
        try
        {
            building.setCustomName(field.getValue());
        }
        catch (final LinkageError | RuntimeException e)
        {
            // The dialog still closes after a failed rename, because back() runs either way.
            HutScreens.report(e);
        }
        back();
    }

    /** Back to the hut window. */
    private void back()
    {
        building.openGui(false);
    }

    @Override
    public void renderBackground(final GuiGraphics g, final int mouseX, final int mouseY, final float partialTick)
    {
        renderTransparentBackground(g);
        // Dims the world first, then draws the dialog panel at the position computed in init().
        Gui.panel(g, left, top, WIDTH, HEIGHT);
    }

    @Override
    public void render(final GuiGraphics g, final int mouseX, final int mouseY, final float partialTick)
    {
        super.render(g, mouseX, mouseY, partialTick);

        g.renderItem(HutScreen.hutIcon(building), left + 8, top + 7);
        final Component title = Component.translatable("dalnotor.hut.rename.title",
            Component.translatable(building.getBuildingDisplayName()));
        g.drawString(font, Gui.fit(font, title, WIDTH - 36), left + 28, top + 11, 0xFF404040, false);

        // Shows the current length against the 15-character limit, right-aligned under the field.
        final String count = field.getValue().length() + " / " + MAX_LENGTH;
        g.drawString(font, count, left + WIDTH - 9 - font.width(count), top + 50, 0xFF555555, false);
    }

    @Override
    public boolean keyPressed(final int key, final int scanCode, final int modifiers)
    {
        // These are the GLFW key codes for Enter and keypad Enter; both confirm like the Done
        // button.
        if (key == 257 || key == 335)
        {
            done();
            return true;
        }
        return super.keyPressed(key, scanCode, modifiers);
    }

    @Override
    public boolean isPauseScreen()
    {
        // Returning false keeps the game running while the dialog is open.
        return false;
    }
}
