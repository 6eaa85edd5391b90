package com.mivalor.mixin;

import com.mivalor.ModConfig;

import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_329.class)
public class CrosshairHideMixin {
    
    @Inject(method = "method_1736", at = @At("HEAD"), cancellable = true)
    private void onHideCrosshair(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        // Any mode other than 0 cancels the whole method at HEAD, so nothing it would draw is
        // rendered; mode 0 keeps the normal behaviour.
        if (ModConfig.flightCrosshairMode != 0) {
            ci.cancel();
        }
    }
}
