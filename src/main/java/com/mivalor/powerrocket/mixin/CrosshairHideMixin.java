/*
 * Cancels Gui's renderCrosshair at its start whenever ModConfig.flightCrosshairMode is anything
 * other than 0. Only mode 0 lets the default crosshair draw, and the static config is re-read on
 * every render call.
 */
package com.mivalor.powerrocket.mixin;

import com.mivalor.powerrocket.ModConfig;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Gui.class)
public class CrosshairHideMixin {
    
    @Inject(method = "renderCrosshair", at = @At("HEAD"), cancellable = true)
    private void onHideCrosshair(GuiGraphicsExtractor context, DeltaTracker tickCounter, CallbackInfo ci) {
        if (ModConfig.flightCrosshairMode != 0) {
            ci.cancel();
        }
    }
}
