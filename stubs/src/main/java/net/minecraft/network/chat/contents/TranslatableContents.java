// Stand-in for net.minecraft.network.chat.contents.TranslatableContents (Minecraft): a lang key and its arguments, resolved through Language.
package net.minecraft.network.chat.contents;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;

public class TranslatableContents implements ComponentContents {
    private final String key;
    private final String fallback;
    private final Object[] args;

    public TranslatableContents(String key, String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    public String getKey() { return key; }
    public Object[] getArgs() { return args; }

    @Override public boolean equals(Object o) {
        return o instanceof TranslatableContents t && key.equals(t.key) && java.util.Objects.equals(fallback, t.fallback) && java.util.Arrays.equals(args, t.args);
    }
    @Override public int hashCode() { return key.hashCode(); }

    public String resolve() {
        Language language = Language.getInstance();
        String format = fallback != null ? language.getOrDefault(key, fallback) : language.getOrDefault(key);
        return format(format, args);
    }

    /** %s, %n$s and %% as the game reads them; an argument that is text shows its plain form. */
    public static String format(String format, Object[] args) {
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < format.length(); i++) {
            char c = format.charAt(i);
            if (c != '%' || i + 1 >= format.length()) { out.append(c); continue; }
            int j = i + 1;
            while (j < format.length() && Character.isDigit(format.charAt(j))) j++;
            int index = -1;
            if (j > i + 1 && j + 1 < format.length() && format.charAt(j) == '$' && format.charAt(j + 1) == 's') {
                index = Integer.parseInt(format.substring(i + 1, j)) - 1;
                i = j + 1;
            } else if (format.charAt(i + 1) == 's') {
                index = next++;
                i = i + 1;
            } else if (format.charAt(i + 1) == '%') {
                out.append('%');
                i = i + 1;
                continue;
            } else { out.append(c); continue; }
            // An index past the arguments gives empty text; the game also falls back to the
            // unformatted string.
            Object arg = index >= 0 && index < args.length ? args[index] : "";
            out.append(arg instanceof FormattedText text ? text.getString() : String.valueOf(arg));
        }
        return out.toString();
    }
}
