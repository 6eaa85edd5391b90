/*
 * On the server, replaces vanilla hit handling for large fireballs that have a rocket level
 * registered in PowerRocketMod. Hitting a living entity deals damage scaled from the fireball's
 * current speed and then explodes, while hitting a block explodes at once. Both paths derive age
 * from the spawn tick recorded by the fireball tick mixin and look up the speed for that age. They
 * then discard the fireball and cancel the vanilla handler.
 */
package com.mivalor.powerrocket.mixin;

import com.mivalor.powerrocket.PowerRocketMod;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.hurtingprojectile.LargeFireball;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Fabric Mixin 方式：拦截烟花击中实体事件，替换默认伤害为动能伤害，击中方块时立即爆炸。
 */
@Mixin(Projectile.class)
public class FireballKineticDamageMixin {

    /**
     * A fireball counts only if its entity id has a rocket level in the map; unregistered large
     * fireballs keep vanilla behaviour.
     */
    private static boolean isOurRocket(Projectile self) {
        return self instanceof LargeFireball
            && PowerRocketMod.getEntityRocketLevelFromMap(self.getId()) != null;
    }

    @Inject(method = "onHitEntity", at = @At("HEAD"), cancellable = true)
    private void onEntityHit(EntityHitResult entityHitResult, CallbackInfo ci) {
        Projectile self = (Projectile)(Object)this;
        if (!(self instanceof LargeFireball lf)) return;
        if (!isOurRocket(self)) return;
        // 只在服务器端执行，客户端只负责渲染
        if (self.level().isClientSide()) return;

        Entity target = entityHitResult.getEntity();
        // Non-living targets fall through to vanilla hit handling, because the callback is not
        // cancelled.
        if (!(target instanceof LivingEntity lt)) return;

        int aliveTicks = lf.tickCount - PowerRocketMod.getFireballSpawnTick(lf.getId());
        // Clamped to zero in case the stored spawn tick is later than the current tick count.
        if (aliveTicks < 0) aliveTicks = 0;
        double speed = PowerRocketMod.getEntityRocketSpeed(lf.getId(), aliveTicks);
        // Damage is four times the speed, and explosion power is speed divided by 10. For example,
        // speed 20 gives 80 damage and power 2.0.
        float dmg = (float)(speed * 4.0);
        LivingEntity owner = lf.getOwner() instanceof LivingEntity le ? le : null;
        DamageSource ds = lf.damageSources().mobProjectile(lf, owner);
        lt.hurtServer((ServerLevel)lf.level(), ds, dmg);

        float power = (float)(speed / 10.0);
        lf.level().explode(lf, lf.getX(), lf.getY(), lf.getZ(),
            power, true, Level.ExplosionInteraction.MOB);
        lf.discard();
        ci.cancel();
    }

    @Inject(method = "onHitBlock", at = @At("HEAD"), cancellable = true)
    private void onBlockHit(CallbackInfo ci) {
        Projectile self = (Projectile)(Object)this;
        if (!(self instanceof LargeFireball lf)) return;
        if (!isOurRocket(self)) return;
        // 只在服务器端执行，客户端只负责渲染
        if (self.level().isClientSide()) return;

        int aliveTicks = lf.tickCount - PowerRocketMod.getFireballSpawnTick(lf.getId());
        if (aliveTicks < 0) aliveTicks = 0;
        double speed = PowerRocketMod.getEntityRocketSpeed(lf.getId(), aliveTicks);
        float power = (float)(speed / 10.0);
        lf.level().explode(lf, lf.getX(), lf.getY(), lf.getZ(),
            power, true, Level.ExplosionInteraction.MOB);
        lf.discard();
        ci.cancel();
    }
}
