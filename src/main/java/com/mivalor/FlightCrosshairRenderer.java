package com.mivalor;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;

/**
 * Draws a centered cross on every HUD frame unless flightCrosshairMode is 0.
 */
public class FlightCrosshairRenderer implements HudRenderCallback {

    @Override
    public void onHudRender(class_332 drawContext, class_9779 tickCounter) {
        class_310 client = class_310.method_1551();

        // Check if flight crosshair is disabled
        if (ModConfig.flightCrosshairMode == 0) {
            return;
        }

        // Skip rendering in front-facing third-person view
        if (client.field_1690.method_31044().ordinal() == 2) { // third-person front
            // Relies on the declared order of the perspective enum: index 2 is matched by
            // position, not by name.
            return;
        }

        // Calculate center of screen
        int centerX = client.method_22683().method_4486() / 2 - 1;
        // Example: a scaled height of 240 gives 120 - 1 = 119. The X center is computed the same
        // way.
        int centerY = client.method_22683().method_4502() / 2 - 1;

        // Colors - changed based on mode (0=disable, 1=light green, 2=gold)
        int crossColor = ModConfig.flightCrosshairMode == 1 ? 0xFF90EE90 : 0xFFFFD700; // light green : gold

        // Render the crosshair
        renderCrosshair(drawContext, centerX, centerY, crossColor);
    }

    private void renderCrosshair(class_332 drawContext, int centerX, int centerY, int crossColor) {
        // Center point color
        int centerColor = 0xFFAA0000;
        // With centerX 100 and size 7, the horizontal arms span x 93 to 97 and 104 to 108, leaving
        // a gap around the center pixel.
        int crossSize = 7;

        // Draw four crosshair arms around the center

        // Left line
        drawContext.method_25294(centerX - crossSize, centerY, centerX - 3, centerY + 1, crossColor);

        // Right line
        drawContext.method_25294(centerX + 4, centerY, centerX + crossSize + 1, centerY + 1, crossColor);

        // Top line
        drawContext.method_25294(centerX, centerY - crossSize, centerX + 1, centerY - 3, crossColor);

        // Bottom line
        drawContext.method_25294(centerX, centerY + 4, centerX + 1, centerY + crossSize + 1, crossColor);

        // Center point
        drawContext.method_25294(centerX, centerY, centerX + 1, centerY + 1, centerColor);
    }
}
