// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

/** Text measured at 6 pixels a character, 9 a line. */
public class Font {
    public final int lineHeight = 9;
    public int width(String text) { return text.length() * 6; }
    public int width(Component text) { return width(text.getString()); }
}
