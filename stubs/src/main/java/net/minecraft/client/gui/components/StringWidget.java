// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class StringWidget extends AbstractWidget {
    public StringWidget(Component message, Font font) { super(0, 0, font.width(message), font.lineHeight, message); }
}
