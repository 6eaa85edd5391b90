/*
 * Hooks the start of class_634's method_11157, which receives a class_2708 packet, and clears the
 * mod's client state and the speed calculator's position cache before the game itself handles that
 * packet.
 */
package com.mivalor.mixin;

import com.mivalor.PowerRocketClientMod;
import com.mivalor.SpeedCalculator;

import net.minecraft.class_2708;
import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_634.class)
public class ClientPlayNetworkHandlerTeleportMixin {
    
    @Inject(method = "method_11157", at = @At("HEAD"))
    private void onTeleport(class_2708 packet, CallbackInfo ci) {
        PowerRocketClientMod.resetAllState();
        
        // 重置速度计算的位置缓存
        SpeedCalculator.resetPositionCache();
    }
}
