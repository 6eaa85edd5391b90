// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class FocusableTextWidget extends AbstractWidget {
    public FocusableTextWidget(int width, Component message, Font font) { super(0, 0, width, font.lineHeight, message); }
}
