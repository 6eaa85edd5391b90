/*
 * Counts a totem use whenever LivingEntity's totem death-protection check returns true for a
 * player, by running at that method's return and bumping PlayerStatistics.
 */
package com.mivalor.powerrocket.mixin;

import com.mivalor.powerrocket.PlayerStatistics;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public class TotemUsageMixin {
    @Inject(method = "checkTotemDeathProtection", at = @At("RETURN"))
    private void onTotemCheck(DamageSource source, CallbackInfoReturnable<Boolean> cir) {
        // The cast to Object lets the mixin instance be tested against Player, so non-player
        // entities are not counted.
        if (cir.getReturnValue() && (Object) this instanceof Player) {
            PlayerStatistics.incrementTotemsUsed();
        }
    }
}
