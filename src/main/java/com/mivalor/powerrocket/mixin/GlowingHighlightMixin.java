/*
 * Forces the client's glowing outline onto whichever entity FlightCrosshairRenderer currently
 * reports as highlighted.
 */
package com.mivalor.powerrocket.mixin;

import com.mivalor.powerrocket.FlightCrosshairRenderer;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Fabric Mixin 方式：当 FlightCrosshairRenderer 高亮某个实体时，使该实体显示发光效果。
 */
@Mixin(Minecraft.class)
public class GlowingHighlightMixin {

    @Inject(method = "shouldEntityAppearGlowing", at = @At("HEAD"), cancellable = true)
    private void powerrocket$highlightCrosshairTarget(Entity entity, CallbackInfoReturnable<Boolean> cir) {
        // Only ever overrides the result to true; for any other entity the vanilla glowing
        // decision still runs, so existing glow effects are kept.
        if (FlightCrosshairRenderer.isHighlighted(entity)) {
            cir.setReturnValue(true);
        }
    }
}
