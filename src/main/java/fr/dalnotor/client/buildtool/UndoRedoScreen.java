/*
 * Lists Structurize's recent operations from the static `WindowUndoRedo.lastOperations`, read
 * fresh on every frame and every click. Each row has an Undo button, plus a Redo button unless its
 * description starts with "undo". A click on either button sends `UndoRedoMessage` with the
 * operation's integer id and a flag that is true for undo and false for redo, then closes the
 * screen. The screen only reads the list and never changes it. `mouseClicked` recomputes the same
 * button geometry that `render` draws, so the two must change together.
 */
package fr.dalnotor.client.buildtool;

import com.ldtteam.structurize.client.gui.WindowUndoRedo;
import com.ldtteam.structurize.network.messages.UndoRedoMessage;

import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.ScrollArea;
import fr.dalnotor.client.citizen.Tooltip;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Tuple;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The Build Tool's Undo/Redo panel: a recent-operations list, each row with its own Undo button
 * and, unless the operation is itself an undo, a Redo button.
 *
 * <p>It reads structurize's static {@code WindowUndoRedo.lastOperations} list for the operation
 * ids, then fires {@link UndoRedoMessage}.
 */
public final class UndoRedoScreen extends Screen {

    private static final int WIDTH = 280;
    private static final int HEIGHT = 200;
    private static final int ROW = 22;
    private static final int BUTTON = 50;

    private final ScrollArea list = new ScrollArea();
    private final Tooltip tooltip = new Tooltip();
    private int left;
    private int top;

    public UndoRedoScreen() {
        super(Component.translatable("structurize.gui.undoredo"));
    }

    @Override
    protected void init() {
        left = (width - WIDTH) / 2;
        top = (height - HEIGHT) / 2;
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(left + 8, top + HEIGHT - 28, WIDTH - 16, 20).build());
    }

    @SuppressWarnings("unchecked")
    private static List<Tuple<String, Integer>> operations() {
        // Views the shared static list as description/id tuples through an unchecked double cast,
        // without copying; a wrong element type would fail only when an element is read.
        return (List<Tuple<String, Integer>>) (List<?>) WindowUndoRedo.lastOperations;
    }

    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float partialTick) {
        renderTransparentBackground(g);
        Gui.panel(g, left, top, WIDTH, HEIGHT);
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float partialTick) {
        super.render(g, mx, my, partialTick);
        tooltip.clear();

        g.renderItem(new ItemStack(Items.CLOCK), left + 8, top + 7);
        g.drawString(font, getTitle(), left + 28, top + 11, 0xFF404040, false);
        int y = top + 28;
        // The description wraps to 264 px, and the list starts 4 px below its last line, so a
        // longer description leaves a shorter list.
        for (FormattedCharSequence line : font.split(Component.translatable("structurize.gui.undoredo.desc"), WIDTH - 16)) {
            g.drawString(font, line, left + 8, y, 0xFF555555, false);
            y += 10;
        }

        List<Tuple<String, Integer>> operations = operations();
        int listTop = y + 4;
        list.set(left + 8, listTop, WIDTH - 16, top + HEIGHT - 34 - listTop, operations.size() * ROW, ROW);
        list.begin(g);
        // An empty list shows a notice; the loop below then draws nothing.
        if (operations.isEmpty()) {
            g.drawString(font, Component.translatable("dalnotor.undoredo.none"),
                    list.listX() + 4, list.visibleTop() + 6, 0xFFAAAAAA, true);
        }
        for (int i = 0; i < operations.size(); i++) {
            int rowY = list.listY() + i * ROW;
            if (rowY + ROW < list.visibleTop() || rowY > list.visibleBottom()) {
                continue;
            }
            list.hover(g, mx, my, rowY, ROW);
            String description = operations.get(i).getA();
            // An operation counts as reversible when its description begins with "undo",
            // case-sensitive; only those rows get a Redo button.
            boolean reversible = description.indexOf("undo") != 0;
            int right = list.listX() + list.listWidth() - 4;
            // Reversible rows reserve 50 + 2 + 50 = 102 px at the right for Undo then Redo, others
            // only 50; Redo starts at undoX + 52.
            int undoX = right - (reversible ? BUTTON * 2 + 2 : BUTTON);
            // The description is clipped to end 6 px before the Undo button.
            g.drawString(font, Gui.fit(font, Component.literal(description), (undoX - 6) - (list.listX() + 4)),
                    list.listX() + 4, rowY + 7, -1, true);
            boolean overUndo = Gui.inside(mx, my, undoX, rowY + 2, BUTTON, 18);
            Gui.textButton(g, font, undoX, rowY + 2, BUTTON, 18,
                    Component.translatable("structurize.gui.undoredo.undoop").getString(), true, overUndo);
            if (reversible) {
                int redoX = undoX + BUTTON + 2;
                boolean overRedo = Gui.inside(mx, my, redoX, rowY + 2, BUTTON, 18);
                Gui.textButton(g, font, redoX, rowY + 2, BUTTON, 18,
                        Component.translatable("structurize.gui.undoredo.redoop").getString(), true, overRedo);
            }
        }
        list.end(g);

        tooltip.render(g, font, mx, my);
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        if (list.mouseClicked(mx, my)) {
            return true;
        }
        if (button == 0 && list.overRows(mx, my)) {
            List<Tuple<String, Integer>> operations = operations();
            // Uses floor so clicks above the first row give a negative index, rejected below; an
            // offset of 50 px gives 50 / 22 → row 2.
            int index = (int) Math.floor((my - list.listY()) / (double) ROW);
            if (index >= 0 && index < operations.size()) {
                int rowY = list.listY() + index * ROW;
                boolean reversible = operations.get(index).getA().indexOf("undo") != 0;
                int right = list.listX() + list.listWidth() - 4;
                int undoX = right - (reversible ? BUTTON * 2 + 2 : BUTTON);
                boolean undo = Gui.inside(mx, my, undoX, rowY + 2, BUTTON, 18);
                boolean redo = reversible && Gui.inside(mx, my, undoX + BUTTON + 2, rowY + 2, BUTTON, 18);
                if (undo || redo) {
                    Gui.clickSound();
                    // Redo is sent as `undo == false`; the screen closes right after sending and
                    // does not wait for the server.
                    new UndoRedoMessage(operations.get(index).getB(), undo).sendToServer();
                    onClose();
                    return true;
                }
            }
        }
        // Clicks that miss every button fall through to the default handling.
        return super.mouseClicked(mx, my, button);
    }

    @Override
    public boolean mouseDragged(double mx, double my, int button, double dx, double dy) {
        return list.mouseDragged(my) || super.mouseDragged(mx, my, button, dx, dy);
    }

    @Override
    public boolean mouseReleased(double mx, double my, int button) {
        list.mouseReleased();
        return super.mouseReleased(mx, my, button);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        // Scrolling goes to the list first and reaches the default handling only if the list does
        // not consume it.
        return list.mouseScrolled(mx, my, sy) || super.mouseScrolled(mx, my, sx, sy);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
