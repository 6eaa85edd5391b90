// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.client.gui;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/** The open screen and the HUD, at a GUI size of 427 x 240. */
public class Gui {
    public static final int WIDTH = 427, HEIGHT = 240;
    public final Hud hud = new Hud();
    private final Minecraft minecraft;
    private Screen screen;

    public Gui(Minecraft minecraft) { this.minecraft = minecraft; }

    public Screen screen() { return screen; }
    public void setScreen(Screen s) {
        if (screen != null) screen.removed();
        screen = s;
        if (s != null) s.init(minecraft, WIDTH, HEIGHT);
    }

    /** One HUD frame: the game's crosshair, then the HUD elements mods registered. */
    public void render(GuiGraphicsExtractor graphics, DeltaTracker delta) {
        renderCrosshair(graphics, delta);
        HudRenderCallback.EVENT.invoker().onHudRender(graphics, delta);
    }

    private void renderCrosshair(GuiGraphicsExtractor graphics, DeltaTracker delta) {
        // This stub draws the crosshair in every camera mode; the game draws it only in first
        // person.
        graphics.blitSprite("hud/crosshair", (graphics.guiWidth() - 15) / 2, (graphics.guiHeight() - 15) / 2, 15, 15);
    }
}
