/*
 * Shows a building's help text in a centred panel. The constructor collects numbered translation
 * keys as chapters. Each render lays out two ScrollAreas: a list of chapter names on the left and
 * the selected chapter's wrapped text on the right. A click on a row changes the selection and
 * resets the text area. Mouse events go to the two scroll areas before the base Screen, and the
 * Back button reopens the building's own GUI.
 */
package fr.dalnotor.client.hut;

import com.minecolonies.api.colony.buildings.views.IBuildingView;

import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.ScrollArea;
import fr.dalnotor.client.citizen.Tooltip;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * The hut's information text, built from the building's translation keys: a chapter list on the
 * left and the selected chapter's text on the right.
 */
public final class InfoScreen extends Screen {
    private static final int WIDTH = 320;
    private static final int HEIGHT = 212;
    private static final int LIST_WIDTH = 104;
    private static final int ROW = 18;
    private static final int LINE = 10;

    private final IBuildingView building;
    private final List<String> chapters = new ArrayList<>();
    private final ScrollArea list = new ScrollArea();
    private final ScrollArea text = new ScrollArea();
    private final Tooltip tooltip = new Tooltip();
    private int selected;
    private int left;
    private int top;

    public InfoScreen(IBuildingView building) {
        super(Component.translatable("dalnotor.hut.info"));
        this.building = building;
        // Chapter keys are this prefix followed by 0, 1, 2 and so on; a chapter's title key adds
        // ".name".
        String prefix = prefix(building);
        // Chapters are numbered keys, counted up to the first missing one.
        for (int i = 0; I18n.exists(prefix + i); i++) {
            chapters.add(prefix + i);
        }
    }

    static String prefix(IBuildingView building) {
        // For the translation key "com.minecolonies.building.baker" the prefix is
        // "com.minecolonies.coremod.info.baker.". A key without that leading text is kept whole.
        return "com.minecolonies.coremod.info."
                + building.getBuildingType().getTranslationKey().replace("com.minecolonies.building.", "") + ".";
    }

    @Override
    protected void init() {
        // Recomputed on every init, so the panel stays centred after a resize.
        left = (width - WIDTH) / 2;
        top = (height - HEIGHT) / 2;
        // Back asks the building to open its GUI with false, which replaces this screen.
        addRenderableWidget(Button.builder(Component.translatable("gui.back"), b -> building.openGui(false))
                .bounds(left + 8, top + HEIGHT - 28, 70, 20).build());
    }

    /** The selected chapter's text wrapped to the given width. */
    private List<FormattedCharSequence> lines(int width) {
        // Guards chapters.get(selected) when the building has no chapters.
        if (chapters.isEmpty()) return List.of();
        return font.split(Component.translatable(chapters.get(selected)), width);
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderTransparentBackground(g);
        Gui.panel(g, left, top, WIDTH, HEIGHT);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        tooltip.clear();

        g.renderItem(HutScreen.hutIcon(building), left + 8, top + 7);
        Component title = Component.translatable("dalnotor.hut.info.title",
                Component.translatable(building.getBuildingDisplayName()));
        g.drawString(font, Gui.fit(font, title, WIDTH - 36), left + 28, top + 11, 0xFF404040, false);

        int areaTop = top + 30;
        int areaHeight = HEIGHT - 64;

        // Content height is one ROW per chapter; for example 5 chapters give 90 pixels, scrolled
        // one row per step.
        list.set(left + 8, areaTop, LIST_WIDTH, areaHeight, chapters.size() * ROW, ROW);
        list.begin(g);
        for (int i = 0; i < chapters.size(); i++) {
            int rowY = list.listY() + i * ROW;
            if (i == selected) {
                g.fill(list.listX(), rowY, list.listX() + list.listWidth(), rowY + ROW, 0x40FFFFFF);
            }
            boolean hovered = list.hover(g, mouseX, mouseY, rowY, ROW);
            Component name = Component.translatable(chapters.get(i) + ".name");
            g.drawString(font, Gui.fit(font, name, list.listWidth() - 8), list.listX() + 4, rowY + 5,
                    i == selected ? 0xFFFFFF55 : 0xFFFFFFFF, true);
            // The tooltip shows the full name only when the hovered name was trimmed.
            if (hovered && Gui.isCut(font, name, list.listWidth() - 8)) {
                tooltip.set(name);
            }
        }
        list.end(g);

        // The text area starts 118 pixels right of the panel edge and is 194 wide. Lines wrap at
        // 172, the area width minus 22.
        int textX = left + 8 + LIST_WIDTH + 6;
        int textWidth = left + WIDTH - 8 - textX;
        List<FormattedCharSequence> lines = lines(textWidth - 22);
        // Content height adds 10 for the 5-pixel top offset and bottom margin; for example 12
        // lines give 130. Scrolling moves three lines per step.
        text.set(textX, areaTop, textWidth, areaHeight, lines.size() * LINE + 10, LINE * 3);
        text.begin(g);
        int ty = text.listY() + 5;
        for (FormattedCharSequence line : lines) {
            g.drawString(font, line, text.listX() + 5, ty, 0xFFFFFFFF, true);
            ty += LINE;
        }
        text.end(g);

        // The page counter appears only when there is more than one chapter.
        if (chapters.size() > 1) {
            String page = (selected + 1) + " / " + chapters.size();
            g.drawString(font, page, left + WIDTH - 8 - font.width(page), top + HEIGHT - 22,
                    0xFF555555, false);
        }
        // Rendered last so it draws over the panel and lists.
        tooltip.render(g, font, mouseX, mouseY);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The scroll areas get the click first, before row selection or the base screen's widgets.
        if (list.mouseClicked(mouseX, mouseY) || text.mouseClicked(mouseX, mouseY)) return true;
        if (button == 0 && list.overRows(mouseX, mouseY)) {
            // For example a click 40 pixels below listY gives floor(40 / 18) = 2, the third
            // chapter.
            int index = (int) Math.floor((mouseY - list.listY()) / (double) ROW);
            // Clicks below the last row or on the current chapter fall through to the base screen.
            if (index >= 0 && index < chapters.size() && index != selected) {
                Gui.clickSound();
                selected = index;
                // The text area is given zero bounds and content here; the next render sets its
                // real bounds again for the new chapter.
                text.set(0, 0, 0, 0, 0, LINE);
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Drags go to the chapter list first, then the text, and only then to the base screen.
        return list.mouseDragged(mouseY) || text.mouseDragged(mouseY)
                || super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Both areas are released whatever the button, so no drag stays active after release.
        list.mouseReleased();
        text.mouseReleased();
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return list.mouseScrolled(mouseX, mouseY, scrollY) || text.mouseScrolled(mouseX, mouseY, scrollY)
                || super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while this screen is open.
        return false;
    }
}
