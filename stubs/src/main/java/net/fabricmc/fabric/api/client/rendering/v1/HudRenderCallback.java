// Stand-in for the loader's API library (not the real one): only what the mod calls.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public interface HudRenderCallback {
    Event<HudRenderCallback> EVENT = new Event<>(hs -> (g, d) -> hs.forEach(h -> h.onHudRender(g, d)));

    void onHudRender(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker);
}
