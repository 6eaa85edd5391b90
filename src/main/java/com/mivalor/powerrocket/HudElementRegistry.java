package com.mivalor.powerrocket;

import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_2960;

@Environment(EnvType.CLIENT)
public class HudElementRegistry {
    private static final Map<class_2960, HudRenderCallback> elements = new LinkedHashMap<>();

    // The anchor is not used; elements render in the order they were attached.
    public static void attachElementAfter(class_2960 after, class_2960 id, HudRenderCallback renderer) {
        // Re-attaching an existing id replaces its renderer but keeps its original place in the
        // render order.
        elements.put(id, renderer);
        // The event listener is registered only once; elements attached later still render because
        // it reads the map every frame.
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
        public static final class_2960 MISC_OVERLAYS = class_2960.method_60655("minecraft", "misc_overlays");
    }
}
