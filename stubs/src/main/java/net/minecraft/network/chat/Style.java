// Stand-in for net.minecraft.network.chat.Style (Minecraft): colour (rgb or null), bold, italic, underlined, strikethrough, click and hover events.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(Integer color, boolean bold, boolean italic, boolean underlined, boolean strikethrough,
                    ClickEvent clickEvent, HoverEvent hoverEvent) {
    public static final Style EMPTY = new Style(null, false, false, false, false, null, null);

    public Integer getColor() { return color; }
    public ClickEvent getClickEvent() { return clickEvent; }
    public HoverEvent getHoverEvent() { return hoverEvent; }

    public Style withColor(int rgb) { return new Style(rgb, bold, italic, underlined, strikethrough, clickEvent, hoverEvent); }
    /**
     * A format with no colour keeps the current colour; the game's version clears it.
     */
    public Style withColor(ChatFormatting format) { return format.getColor() == null ? this : withColor(format.getColor()); }
    public Style withClickEvent(ClickEvent event) { return new Style(color, bold, italic, underlined, strikethrough, event, hoverEvent); }
    public Style withHoverEvent(HoverEvent event) { return new Style(color, bold, italic, underlined, strikethrough, clickEvent, event); }

    public Style applyFormat(ChatFormatting format) {
        return switch (format) {
            case BOLD -> new Style(color, true, italic, underlined, strikethrough, clickEvent, hoverEvent);
            case ITALIC -> new Style(color, bold, true, underlined, strikethrough, clickEvent, hoverEvent);
            case UNDERLINE -> new Style(color, bold, italic, true, strikethrough, clickEvent, hoverEvent);
            case STRIKETHROUGH -> new Style(color, bold, italic, underlined, true, clickEvent, hoverEvent);
            case RESET -> EMPTY;
            default -> withColor(format);
        };
    }
}
