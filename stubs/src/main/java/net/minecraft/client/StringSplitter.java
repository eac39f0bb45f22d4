// Stand-in for net.minecraft.client.StringSplitter (Minecraft): word wrap at the Font's fixed advance.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

public class StringSplitter {
    /** Lines of at most maxWidth px: breaks at newlines, then after spaces, and inside a word too long for a line. */
    public List<FormattedText> splitLines(FormattedText text, int maxWidth, Style style) {
        int max = Math.max(1, maxWidth / Font.ADVANCE);
        List<FormattedText> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            String rest = paragraph;
            while (rest.length() > max) {
                int cut = rest.lastIndexOf(' ', max);
                if (cut <= 0) {
                    lines.add(FormattedText.of(rest.substring(0, max)));
                    rest = rest.substring(max);
                } else {
                    lines.add(FormattedText.of(rest.substring(0, cut)));
                    rest = rest.substring(cut + 1);
                }
            }
            lines.add(FormattedText.of(rest));
        }
        return lines;
    }
}
