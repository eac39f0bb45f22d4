// Stand-in for net.minecraft.network.chat.FormattedText (Minecraft): a piece of text whose plain form is getString().
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();

    static FormattedText of(String text) { return () -> text; }

    static FormattedText composite(FormattedText... parts) {
        return () -> {
            StringBuilder out = new StringBuilder();
            for (FormattedText part : parts) out.append(part.getString());
            return out.toString();
        };
    }
}
