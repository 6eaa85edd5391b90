// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.client.gui.screens.options.controls;

import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class KeyBindsScreen extends Screen {
    private final Screen lastScreen;
    private KeyBindsList keyBindsList;

    /**
     * The options argument is ignored here; the game's screen keeps it for its key settings.
     */
    public KeyBindsScreen(Screen lastScreen, Options options) { super(Component.translatable("controls.keybinds.title")); this.lastScreen = lastScreen; }

    @Override protected void init() { keyBindsList = new KeyBindsList(32, font); }
    @Override public void onClose() { minecraft.gui.setScreen(lastScreen); }
    public KeyBindsList list() { return keyBindsList; }
}
