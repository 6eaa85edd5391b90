/*
 * Collects client HUD renderers by identifier and draws them through one HudRenderCallback
 * listener, registered on the first attach, which calls each stored renderer in map order every
 * frame.
 */
package com.mivalor.powerrocket;

import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.resources.Identifier;

@Environment(EnvType.CLIENT)
public class HudElementRegistry {
    /**
     * Insertion-ordered, so re-adding an existing id replaces its renderer but keeps its original
     * position.
     */
    private static final Map<Identifier, HudRenderCallback> elements = new LinkedHashMap<>();

    // The anchor is not used; elements render in the order they were attached.
    public static void attachElementAfter(Identifier after, Identifier id, HudRenderCallback renderer) {
        elements.put(id, renderer);
        // Only one listener is registered; later attachments still render because it reads the
        // live map.
        if (!initialized) {
            initialized = true;
            HudRenderCallback.EVENT.register((graphics, delta) -> {
                for (HudRenderCallback entry : elements.values()) {
                    entry.onHudRender(graphics, delta);
                }
            });
        }
    }

    private static boolean initialized = false;

    @Environment(EnvType.CLIENT)
    public static class VanillaHudElements {
        public static final Identifier MISC_OVERLAYS = Identifier.fromNamespaceAndPath("minecraft", "misc_overlays");
    }
}
