/*
 * Suppresses the trail particles of large fireballs whose owner is a player, by cancelling the
 * trail method of the shared hurting-projectile base class before it runs. Other projectiles of
 * that class, and fireballs without a player owner, still draw their trail.
 */
package com.mivalor.powerrocket.mixin;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.hurtingprojectile.AbstractHurtingProjectile;
import net.minecraft.world.entity.projectile.hurtingprojectile.LargeFireball;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Fabric Mixin 方式：取消烟花飞行轨迹粒子渲染。
 * 当发射方为玩家时，禁用默认的粒子拖尾效果。
 */
@Mixin(AbstractHurtingProjectile.class)
public class FireballParticleMixin {

    @Inject(method = "createParticleTrail", at = @At("HEAD"), cancellable = true)
    private void powerrocket$cancelTrail(CallbackInfo ci) {
        Entity self = (Entity)(Object)this;
        if (self instanceof LargeFireball
                && ((Projectile)self).getOwner() instanceof Player) {
            ci.cancel();
        }
    }
}
