// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(TextColor color, boolean bold) {
    public static final Style EMPTY = new Style(null, false);
    public Style withColor(TextColor c) { return new Style(c, bold); }
    public Style withBold(boolean b) { return new Style(color, b); }
    /**
     * Knows only bold and colors; the game's style also keeps italic, underlined and
     * strikethrough.
     */
    public Style applyFormat(ChatFormatting f) { return f == ChatFormatting.BOLD ? withBold(true) : withColor(TextColor.fromRgb(f.getColor())); }
    /** The style of a child: its own values first, then the parent's. */
    public Style applyTo(Style parent) { return new Style(color != null ? color : parent.color, bold || parent.bold); }
}
