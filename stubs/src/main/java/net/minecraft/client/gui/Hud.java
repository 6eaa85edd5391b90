// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;
import standin.game.Log;

/** The in-game overlay: the action-bar message. */
public class Hud {
    private Component overlayMessage;
    public void setOverlayMessage(Component message, boolean animateColor) { overlayMessage = message; Log.add("action bar: " + standin.game.Texts.styled(message)); }
}
