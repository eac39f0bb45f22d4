// Stand-in for net.minecraft.client.gui.components.EditBox (Minecraft): a text field; typing while focused edits the value at the cursor, within the filter and max length, and tells the responder.
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    private boolean editable = true;
    private int textColor = 0xE0E0E0;
    private Component hint;
    private Consumer<String> responder;
    private Predicate<String> filter = text -> true;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() { return value; }
    public void setValue(String text) {
        if (!filter.test(text)) return;
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = value.length();
        changed();
    }
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
            changed();
        }
    }
    public void setResponder(Consumer<String> responder) { this.responder = responder; }
    public void setFilter(Predicate<String> filter) { this.filter = filter; }
    public void setHint(Component hint) { this.hint = hint; }
    public void setEditable(boolean editable) { this.editable = editable; }
    public void setTextColor(int color) { this.textColor = color; }
    private void setCursorPosition(int pos) { cursor = Math.max(0, Math.min(value.length(), pos)); }

    private void changed() { if (responder != null) responder.accept(value); }

    public void insertText(String text) {
        String inserted = value.substring(0, cursor) + text + value.substring(cursor);
        // An insert that is too long is dropped whole here; Minecraft trims the inserted text to
        // the room left.
        if (inserted.length() > maxLength || !filter.test(inserted)) return;
        value = inserted;
        cursor += text.length();
        changed();
    }

    private void delete(int from, int to) {
        if (from < 0 || to > value.length() || from >= to) return;
        String deleted = value.substring(0, from) + value.substring(to);
        if (!filter.test(deleted)) return;
        value = deleted;
        cursor = from;
        changed();
    }

    private boolean canConsumeInput() { return visible && isFocused() && editable; }

    public boolean charTyped(char codePoint, int modifiers) {
        // Lets the section sign through, which Minecraft's box refuses.
        if (!canConsumeInput() || codePoint < ' ' || codePoint == 127) return false;
        insertText(Character.toString(codePoint));
        return true;
    }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) return false;
        // Only these six keys work here; Minecraft also handles text selection, word jumps and
        // clipboard shortcuts.
        switch (keyCode) {
            case InputConstants.KEY_BACKSPACE -> delete(cursor - 1, cursor);
            case InputConstants.KEY_DELETE -> delete(cursor, cursor + 1);
            case InputConstants.KEY_LEFT -> setCursorPosition(cursor - 1);
            case InputConstants.KEY_RIGHT -> setCursorPosition(cursor + 1);
            case InputConstants.KEY_HOME -> cursor = 0;
            case InputConstants.KEY_END -> cursor = value.length();
            default -> { return false; }
        }
        return true;
    }

    public void onClick(double mouseX, double mouseY) { setCursorPosition((int) (mouseX - getX() - 4) / Font.ADVANCE); }

    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (value.isEmpty() && hint != null && !isFocused()) graphics.drawString(font, hint, getX() + 4, getY() + (height - 8) / 2, 0x707070);
        else graphics.drawString(font, value, getX() + 4, getY() + (height - 8) / 2, editable ? textColor : 0x707070);
    }
}
