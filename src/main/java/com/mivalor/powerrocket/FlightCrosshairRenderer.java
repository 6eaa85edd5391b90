/*
 * Draws a small colored cross crosshair on the HUD and, on every client tick, casts a ray along
 * the player's view to find the nearest pickable entity. init registers both the HUD element and
 * the tick listener. The entity found by tick is kept in a static field that isHighlighted
 * compares against. shouldRender decides whether the cross is drawn: mode 0, an open debug screen,
 * or the front-facing third-person camera hide it.
 */
package com.mivalor.powerrocket;

import java.util.Optional;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import com.mivalor.powerrocket.HudElementRegistry.VanillaHudElements;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class FlightCrosshairRenderer {
    /**
     * Null whenever the mode is off, there is no player or level, or the ray hits nothing.
     */
    private static Entity highlightedEntity = null;

    public static boolean shouldRender() {
        if (ModConfig.flightCrosshairMode == 0) return false;
        Minecraft client = Minecraft.getInstance();
        if (client.getDebugOverlay().showDebugScreen()) return false;
        CameraType cameraType = client.options.getCameraType();
        return cameraType == CameraType.FIRST_PERSON || cameraType == CameraType.THIRD_PERSON_BACK;
    }

    public static void init() {
        HudElementRegistry.attachElementAfter(VanillaHudElements.MISC_OVERLAYS,
                Identifier.fromNamespaceAndPath("powerrocket", "crosshair"), (graphics, delta) -> {
            if (!FlightCrosshairRenderer.shouldRender()) return;
            int cx = graphics.guiWidth() / 2 - 1;
            int cy = graphics.guiHeight() / 2 - 1;
            // Mode 1 draws light green, and any other nonzero mode draws gold.
            int color = ModConfig.flightCrosshairMode == 1 ? 0xFF90EE90 : 0xFFFFD700;
            // The four arms are 4 pixels long, spanning cx-7 to cx-3, cx+4 to cx+8, and the same
            // offsets on y. This leaves a gap around the single dark red center pixel.
            graphics.fill(cx - 7, cy, cx - 3, cy + 1, color);
            graphics.fill(cx + 4, cy, cx + 8, cy + 1, color);
            graphics.fill(cx, cy - 7, cx + 1, cy - 3, color);
            graphics.fill(cx, cy + 4, cx + 1, cy + 8, color);
            graphics.fill(cx, cy, cx + 1, cy + 1, 0xFFAA0000);
        });

        ClientTickEvents.END_CLIENT_TICK.register(FlightCrosshairRenderer::tick);
    }

    private static void tick(Minecraft client) {
        // Clearing here stops an entity from staying highlighted after the mode is turned off or
        // the world unloads.
        if (ModConfig.flightCrosshairMode == 0 || client.player == null || client.level == null) {
            highlightedEntity = null;
            return;
        }

        Player player = client.player;
        Vec3 eye = player.getEyePosition(1.0f);
        Vec3 look = player.getViewVector(1.0f);
        // The 8192-block segment effectively reaches any entity the client is rendering.
        Vec3 end = eye.add(look.scale(8192));

        Entity best = null;
        double bestSqr = Double.MAX_VALUE;

        for (Entity e : client.level.entitiesForRendering()) {
            // This skips the player, spectators and entities that cannot be picked, so the ray
            // looks past them.
            if (e == player || e.isSpectator() || !e.isPickable()) continue;
            AABB box = e.getBoundingBox();
            Optional<Vec3> clip = box.clip(eye, end);
            if (clip.isPresent()) {
                // Squared distance keeps the same ordering without a square root, so the closest
                // hit along the ray wins.
                double d = eye.distanceToSqr(clip.get());
                if (d < bestSqr) {
                    bestSqr = d;
                    best = e;
                }
            }
        }

        highlightedEntity = best;
    }

    public static boolean isHighlighted(Entity entity) {
        // The null check keeps a null argument from matching when nothing is highlighted.
        return entity != null && entity == highlightedEntity;
    }
}
