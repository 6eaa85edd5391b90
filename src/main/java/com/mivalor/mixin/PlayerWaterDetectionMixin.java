/*
 * Hooks the start of two Boolean methods of class_1297. While
 * PowerRocketClientMod.shouldBlockWaterDetection() is true, each returns false without running its
 * own body; otherwise it runs unchanged. The flag is read on every call, so a change applies at
 * once.
 */
package com.mivalor.mixin;

import com.mivalor.PowerRocketClientMod;

import net.minecraft.class_1297;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1297.class)
public class PlayerWaterDetectionMixin {

    /**
     * 阻止实体被视为在水中
     */
    @Inject(at = @At("HEAD"), method = "method_5799", cancellable = true)
    private void onIsTouchingWater(CallbackInfoReturnable<Boolean> cir) {
        // Setting a return value on a cancellable callback skips the rest of the target method.
        // When the check is false nothing is set, and the normal result stands.
        if (PowerRocketClientMod.shouldBlockWaterDetection()) {
            cir.setReturnValue(false);
        }
    }

    /**
     * 阻止实体处于游泳状态
     */
    @Inject(at = @At("HEAD"), method = "method_5681", cancellable = true)
    private void onIsSwimming(CallbackInfoReturnable<Boolean> cir) {
        // Uses the same gate as the method_5799 hook, so both answers switch together whenever the
        // flag changes.
        if (PowerRocketClientMod.shouldBlockWaterDetection()) {
            cir.setReturnValue(false);
        }
    }
}
