/*
 * Shows a general modal dialog described by a Spec: a title with an optional icon, wrapped
 * paragraphs, an optional text field placed among them, and a grid of action buttons. init picks a
 * width by calling layoutFor, which sizes the button grid, wraps the text and computes the panel
 * height. layoutFor also fills wrapped and lineY, which render reads by paragraph index. Actions
 * and the tick callback receive the screen itself, so they can read value() or call show() to swap
 * in another Spec without opening a new screen. Escape runs the spec's escape callback when one is
 * set, and Enter runs the last action when a field is present.
 */
package fr.dalnotor.client.dialog;

import fr.dalnotor.client.citizen.Gui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public final class DialogScreen extends Screen {

    /**
     * One body paragraph: word-wrapped text with an optional leading icon; {@code soft} renders it muted.
     */
    public record Line(ItemStack icon, Component text, boolean soft) {

        public static Line of(Component text) {
            return new Line(ItemStack.EMPTY, text, false);
        }

        public static Line soft(Component text) {
            return new Line(ItemStack.EMPTY, text, true);
        }

        public static Line icon(ItemStack icon, Component text) {
            return new Line(icon, text, false);
        }
    }

    /**
     * afterLines is the paragraph index before which the field is placed; an index that matches no
     * paragraph puts the field after the last one. maxLength caps both the field and the cached
     * value.
     */
    public record Input(String initial, int maxLength, int afterLines) {
    }

    /**
     * run receives this screen, so an action can read value() or call show() on it.
     */
    public record Action(Component label, Consumer<DialogScreen> run) {
    }

    /**
     * @param icon leading header icon; EMPTY for none.
     */
    public record Spec(ItemStack icon, Component title, List<Line> lines, @Nullable Input input,
            List<Action> actions, int width, @Nullable Runnable escape) {

        /**
         * Builds a Spec without a text field.
         */
        public Spec(ItemStack icon, Component title, List<Line> lines, List<Action> actions, int width,
                @Nullable Runnable escape) {
            this(icon, title, lines, null, actions, width, escape);
        }

        /**
         * These accessors are overridden only to carry the Nullable annotation.
         */
        @Override
        @Nullable
        public Input input() {
            return input;
        }

        @Override
        @Nullable
        public Runnable escape() {
            return escape;
        }
    }

    private Spec spec;

    /**
     * Callback run every client tick while open.
     */
    private @Nullable Consumer<DialogScreen> onTick;

    public DialogScreen(Spec spec) {
        super(spec.title());
        this.spec = spec;
        // Seeded from the input's initial text, or empty when there is no field.
        this.value = spec.input() == null ? "" : spec.input().initial();
    }

    /**
     * Swaps in a follow-up dialog reusing this screen and re-lays-out.
     */
    public void show(Spec next) {
        this.spec = next;
        // The cached text is reset, because the old text belonged to the previous dialog's field.
        this.value = next.input() == null ? "" : next.input().initial();
        rebuildWidgets();
    }

    public DialogScreen onTick(Consumer<DialogScreen> action) {
        this.onTick = action;
        return this;
    }

    public Spec spec() {
        return spec;
    }

    @Override
    public void tick() {
        if (onTick != null) {
            onTick.accept(this);
        }
    }

    /**
     * Cached text value. `init()` re-runs on every window resize/`rebuildWidgets()`, and a `EditBox` built
     * fresh then has an empty value — without persisting it, a resize mid-edit throws away what the user typed.
     */
    private String value;

    private static final int PADDING = 10;
    /**
     * Body line height.
     */
    private static final int LINE = 10;
    private static final int PARAGRAPH_GAP = 6;
    private static final int ICON_SPACE = 20;
    /**
     * Vanilla button height.
     */
    private static final int BUTTON_HEIGHT = 20;
    private static final int BUTTON_GAP = 4;
    private static final int HEADER = 28;

    /**
     * Wrapped paragraphs and their y offsets, recomputed on each layout.
     */
    private final List<List<FormattedCharSequence>> wrapped = new ArrayList<>();
    private final List<Integer> lineY = new ArrayList<>();

    @Nullable
    private EditBox field;
    private int panelWidth;
    private int panelHeight;
    private int left;
    private int top;

    private static int paragraphHeight(Line line, List<FormattedCharSequence> split) {
        // A paragraph with an icon is at least 16 px tall. For example, one wrapped line with an
        // icon gives max(16, 10) + 6 = 22, and three lines give 30 + 6 = 36.
        return Math.max(line.icon().isEmpty() ? 0 : 16, split.size() * LINE) + PARAGRAPH_GAP;
    }

    @Override
    protected void init() {
        // The width is capped at the screen width minus 16, then widened in 60 px steps until the
        // panel fits vertically. For example, on a 500-wide screen a 300 spec tries 300, 360, 420
        // and 480, and stops at the 480 cap even if the panel is still too tall.
        int tryWidth = Math.min(spec.width(), width - 16);
        while (true) {
            layoutFor(tryWidth);
            // Grow only enough to fit vertically, up to a width cap.
            if (panelHeight <= height - 8 || tryWidth >= Math.min(480, width - 16)) {
                return;
            }
            tryWidth = Math.min(Math.min(480, width - 16), tryWidth + 60);
        }
    }

    private void layoutFor(int targetWidth) {
        clearWidgets();
        panelWidth = targetWidth;
        int textWidth = panelWidth - PADDING * 2;

        List<Action> actions = spec.actions();
        // With no actions there is still one column and one reserved button row.
        int count = Math.max(1, actions.size());
        int columns = count;
        while (columns > 1) {
            int cellWidth = (textWidth - BUTTON_GAP * (columns - 1)) / columns;
            boolean fits = true;
            for (Action action : actions) {
                fits &= font.width(action.label()) + 8 <= cellWidth;
            }
            if (fits) {
                break;
            }
            // The fallback goes from all buttons on one row, to 2 columns, to 1 column. For
            // example, 5 actions that do not fit on one row become 2 columns and 3 rows.
            columns = columns > 2 ? 2 : 1;
        }
        int buttonWidth = (textWidth - BUTTON_GAP * (columns - 1)) / columns;
        int rows = (actions.size() + columns - 1) / columns;
        // The rows are stacked 24 px apart, without a trailing gap: 2 rows give 2 * 24 - 4 = 44.
        int actionsHeight = Math.max(1, rows) * (BUTTON_HEIGHT + BUTTON_GAP) - BUTTON_GAP;

        wrapped.clear();
        lineY.clear();
        int y = HEADER;
        int inputY = -1;
        for (int i = 0; i < spec.lines().size(); i++) {
            // The field is inserted before paragraph i. Its 32 px slot holds the 18 px box plus
            // the length counter, which render draws 21 px below the box.
            if (spec.input() != null && spec.input().afterLines() == i) {
                inputY = y;
                y += 32;
            }
            Line line = spec.lines().get(i);
            List<FormattedCharSequence> split = font.split(line.text(),
                    textWidth - (line.icon().isEmpty() ? 0 : ICON_SPACE));
            wrapped.add(split);
            lineY.add(y);
            y += paragraphHeight(line, split);
        }
        if (spec.input() != null && inputY < 0) {
            inputY = y;
            y += 32;
        }

        panelHeight = y + actionsHeight + PADDING;
        left = (width - panelWidth) / 2;
        // top is kept at 4 or more, so a panel taller than the screen is pinned near the top
        // rather than centred off it.
        top = Math.max(4, (height - panelHeight) / 2);

        field = null;
        if (spec.input() != null) {
            field = addRenderableWidget(new EditBox(font, left + PADDING, top + inputY, textWidth, 18, spec.title()));
            field.setMaxLength(spec.input().maxLength());
            // A cached or initial value longer than maxLength is cut before it is put back into
            // the field.
            value = value.length() > spec.input().maxLength()
                    ? value.substring(0, spec.input().maxLength()) : value;
            field.setValue(value);
            // The responder keeps value current, so the text survives the next relayout.
            field.setResponder(text -> value = text);
            setInitialFocus(field);
        }

        // Bottom-anchored so the variable-height body grows upward, never off the background.
        int buttonsTop = top + panelHeight - PADDING - actionsHeight;
        for (int i = 0; i < actions.size(); i++) {
            Action action = actions.get(i);
            int column = i % columns;
            int row = i / columns;
            // A last action that starts a new row spans the full text width; with 3 actions in 2
            // columns, the third fills the row.
            boolean alone = column == 0 && i == actions.size() - 1;
            addRenderableWidget(Button.builder(action.label(), button -> action.run().accept(this))
                    .bounds(left + PADDING + column * (buttonWidth + BUTTON_GAP),
                            buttonsTop + row * (BUTTON_HEIGHT + BUTTON_GAP),
                            alone ? textWidth : buttonWidth, BUTTON_HEIGHT)
                    .build());
        }
    }

    public String value() {
        return value;
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderTransparentBackground(graphics);
        Gui.panel(graphics, left, top, panelWidth, panelHeight);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        int textX = left + PADDING;
        if (!spec.icon().isEmpty()) {
            graphics.renderItem(spec.icon(), left + 8, top + 7);
            textX = left + 28;
        }
        graphics.drawString(font, Gui.fit(font, spec.title(), left + panelWidth - PADDING - textX),
                textX, top + 11, 0xFF404040, false);
        for (int i = 0; i < spec.lines().size(); i++) {
            Line line = spec.lines().get(i);
            List<FormattedCharSequence> split = wrapped.get(i);
            int ty = top + lineY.get(i);
            // Icon centered to the wrapped block.
            int lx = left + PADDING;
            if (!line.icon().isEmpty()) {
                // The icon is centred on the text block. With 3 lines it sits (30 - 16) / 2 - 2 =
                // 5 px down; with a single line the offset clamps to 0, leaving it 2 px above the
                // text.
                graphics.renderItem(line.icon(), lx, ty + Math.max(0, (split.size() * LINE - 16) / 2) - 2);
                lx += ICON_SPACE;
            }
            int ly = ty;
            for (FormattedCharSequence text : split) {
                graphics.drawString(font, text, lx, ly, line.soft() ? 0xFF555555 : 0xFF404040, false);
                ly += LINE;
            }
        }
        if (field != null && spec.input() != null) {
            // Shows the current length against the limit, right-aligned under the field.
            String count = value.length() + " / " + spec.input().maxLength();
            graphics.drawString(font, count, left + panelWidth - PADDING - font.width(count),
                    field.getY() + 21, 0xFF555555, false);
        }
    }

    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        // 256 is the GLFW Escape key; when no escape callback is set, the key falls through to the
        // default handling.
        if (key == 256 && spec.escape() != null) {
            spec.escape().run();
            return true;
        }
        // 257 and 335 are Enter and keypad Enter; they run the last action, but only when a field
        // is shown.
        if ((key == 257 || key == 335) && field != null && !spec.actions().isEmpty()) {
            spec.actions().get(spec.actions().size() - 1).run().accept(this);
            return true;
        }
        return super.keyPressed(key, scanCode, modifiers);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
