/*
 * Extends every entity's tick and discard, but acts only on large fireballs, turning them into
 * server-side accelerating projectiles that detonate after a fixed lifetime. Per-fireball
 * acceleration, spawn tick and speed live in PowerRocketMod maps keyed by entity id. This class
 * records the spawn tick there and removes the fireball's entry when it is discarded.
 */
package com.mivalor.powerrocket.mixin;

import com.mivalor.powerrocket.PowerRocketMod;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.hurtingprojectile.LargeFireball;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Fabric Mixin 方式：修改 LargeFireball 飞行行为，实现增速和延迟爆炸。
 * 在每次服务器 tick 之后施加额外加速度，并在存活 80 tick 后触发爆炸。
 */
@Mixin(Entity.class)
public abstract class EntityFireballMixin {

    /**
     * Tick count seen on the first server tick this mixin handled; -1 means it has not been
     * recorded yet.
     */
    @Unique
    private int fireballSpawnTick = -1;

    @Inject(method = "discard", at = @At("HEAD"))
    private void onDiscard(CallbackInfo ci) {
        Entity self = (Entity)(Object)this;
        if (self instanceof LargeFireball) {
            PowerRocketMod.removeEntityRocketData(self.getId());
        }
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void onTick(CallbackInfo ci) {
        Entity self = (Entity)(Object)this;
        if (!(self instanceof LargeFireball fireball)) return;
        // 只在服务器端执行，客户端只负责渲染
        if (self.level().isClientSide()) return;

        if (fireballSpawnTick == -1) {
            fireballSpawnTick = self.tickCount;
            PowerRocketMod.setFireballSpawnTick(self.getId(), self.tickCount);
        }

        int aliveTicks = self.tickCount - fireballSpawnTick;

        int entityId = self.getId();
        Double accel = PowerRocketMod.getEntityRocketAccelerationFromMap(entityId);
        if (accel != null) {
            // Acceleration is per second, so it is divided by 20 ticks. For example, 4.0 adds 0.2
            // blocks per tick along the current direction on each tick.
            double speedGain = accel / 20.0;
            Vec3 velocity = fireball.getDeltaMovement();
            Vec3 dir = velocity.normalize();
            fireball.setDeltaMovement(velocity.add(dir.scale(speedGain)));
        }

        // After 80 ticks, which is four seconds at 20 ticks per second, the fireball explodes with
        // power equal to the looked-up speed divided by 10. For example, a speed of 30 gives power
        // 3.0.
        if (aliveTicks >= 80) {
            float power = (float)(PowerRocketMod.getEntityRocketSpeed(entityId, aliveTicks) / 10.0);
            self.level().explode(fireball, self.getX(), self.getY(), self.getZ(),
                power, true, Level.ExplosionInteraction.MOB);
            self.discard();
        }
    }
}
