// Stand-in for net.minecraft.util.FormattedCharSequence (Minecraft): an ordered line of text; text() gives its plain form.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = () -> "";

    String text();

    static FormattedCharSequence forward(String text, Style style) { return () -> text; }
}
