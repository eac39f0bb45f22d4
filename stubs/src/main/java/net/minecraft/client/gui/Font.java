// Stand-in for net.minecraft.client.gui.Font (Minecraft): every character advances 6 px, lines are 9 px high.
package net.minecraft.client.gui;

import java.util.List;
import net.minecraft.client.StringSplitter;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public static final int ADVANCE = 6;
    public final int lineHeight = 9;
    private final StringSplitter splitter = new StringSplitter();

    /**
     * Every character counts 6 px here, while Minecraft measures each glyph by its own width.
     */
    public int width(String text) { return text == null ? 0 : text.length() * ADVANCE; }
    public int width(FormattedText text) { return width(text.getString()); }
    public int width(FormattedCharSequence text) { return width(text.text()); }

    public String plainSubstrByWidth(String text, int maxWidth) { return text.substring(0, Math.min(text.length(), Math.max(0, maxWidth) / ADVANCE)); }
    public FormattedText substrByWidth(FormattedText text, int maxWidth) { return FormattedText.of(plainSubstrByWidth(text.getString(), maxWidth)); }

    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        // Lines lose their styling here, unlike Minecraft's split.
        return splitter.splitLines(text, maxWidth, null).stream().map(line -> FormattedCharSequence.forward(line.getString(), null)).toList();
    }

    public StringSplitter getSplitter() { return splitter; }
}
