// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.client.gui.components;

public class DebugScreenOverlay {
    private boolean shown;
    /**
     * Always false in this stub, since nothing sets shown; in the game, F3 toggles the debug
     * screen.
     */
    public boolean showDebugScreen() { return shown; }
}
