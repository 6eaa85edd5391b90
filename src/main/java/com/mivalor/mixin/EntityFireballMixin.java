/*
 * Adds per-entity logic to every class_1297, but it only acts on class_1674 instances. On the
 * server, each tick, a fireball with an acceleration stored in PowerRocketMod gains speed along
 * its current heading and leaves a trail particle. Separately, any fireball explodes and is
 * discarded once 80 ticks have passed since this mixin first saw it tick. On discard,
 * PowerRocketMod is asked to remove the data it holds for that entity id. The added fields live on
 * each entity instance, so the spawn tick and the last particle position are tracked per fireball.
 */
package com.mivalor.mixin;

import com.mivalor.PowerRocketMod;

import java.util.Random;

import net.minecraft.class_1297;
import net.minecraft.class_1674;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1297.class)
public abstract class EntityFireballMixin {

    @Shadow public class_1937 field_6002;

    @Shadow public boolean field_5953;
    @Shadow private boolean field_5952;

    /**
     * -1 means not yet recorded. It is set from field_6012 on the first server tick, so aliveTicks
     * counts from that first handled tick.
     */
    private int fireballSpawnTick = -1;
    /**
     * Shared by all entities and used only to jitter particle velocity.
     */
    private static final Random random = new Random();

    /**
     * NaN means no particle has been spawned yet, which makes the first particle skip the spacing
     * check.
     */
    private double lastParticleX = Double.NaN;
    private double lastParticleY = Double.NaN;
    private double lastParticleZ = Double.NaN;

    @Inject(method = "method_31472", at = @At("HEAD"))
    private void onDiscard(CallbackInfo ci) {
        class_1297 self = (class_1297) (Object) this;
        if (self instanceof class_1674) {
            // Uses the same numeric entity id that onTick uses to read acceleration and level.
            PowerRocketMod.removeEntityRocketData(self.method_5628());

        }
    }

    @Inject(method = "method_5773", at = @At("TAIL"))
    private void onTick(CallbackInfo ci) {
        class_1297 self = (class_1297) (Object) this;
        if (self instanceof class_1674 fireball) {
            // Client-side copies return here. Velocity, particles and the explosion are driven
            // only from the server world, which the class_3218 cast in generateFlameParticles
            // depends on.
            if (this.field_6002.method_8608()) {
                return;
            }

            if (this.fireballSpawnTick == -1) {
                this.fireballSpawnTick = self.field_6012;
            }

            // Example: first recorded at 40 and now at 120 gives 80, which triggers the explosion
            // below.
            int aliveTicks = self.field_6012 - this.fireballSpawnTick;
            int entityId = self.method_5628();
            Double acceleration = PowerRocketMod.getEntityRocketAccelerationFromMap(entityId);

            if (acceleration != null) {
                // The acceleration is divided by 20 ticks. For example, 2.0 adds 0.1 per tick to
                // the velocity along its current heading.
                double velocityIncrement = acceleration / 20.0;

                class_243 currentVelocity = fireball.method_18798();
                class_243 direction = currentVelocity.method_1029();

                class_243 newVelocity = currentVelocity.method_1019(direction.method_1021(velocityIncrement));
                fireball.method_18799(newVelocity);

                // 生成动力烈焰粒子效果
                generateFlameParticles(fireball, direction, entityId);
            }

            // 4秒 = 80 游戏刻（20 TPS）
            if (aliveTicks >= 80) {
                // 使用FireballEntityAccessor获取实际的explosionPower
                FireballEntityAccessor accessor = (FireballEntityAccessor) fireball;
                int explosionPower = accessor.getExplosionPower();

                // Explodes at the current position with the power read through
                // FireballEntityAccessor, a null entity and false. The discard that follows also
                // triggers onDiscard, which clears the stored data.
                this.field_6002.method_8537(null, self.method_23317(), self.method_23318(), self.method_23321(),
                    explosionPower, false, class_1937.class_7867.field_40890);
                self.method_31472();
            }
        }
    }

    /**
     * 生成烈焰火球飞行的粒子效果
     */
    private void generateFlameParticles(class_1674 fireball, class_243 direction, int entityId) {
        // 获取烈焰火球等级
        Integer powerLevel = PowerRocketMod.getEntityRocketLevelFromMap(entityId);

        // Level and acceleration are looked up separately. A fireball with an acceleration but no
        // level still speeds up but emits no particles.
        if (powerLevel == null) {
            return;
        }

        double particleSpeed = 1.0;

        // 粒子生成在火球飞行方向后方0.5格处
        double offsetX = -direction.field_1352 * 0.5;
        double offsetY = -direction.field_1351 * 0.5;
        double offsetZ = -direction.field_1350 * 0.5;

        // Example: a heading of (1,0,0) at x=10 puts the particle at x=9.5.
        final double particleX = fireball.method_23317() + offsetX;
        final double particleY = fireball.method_23318() + offsetY;
        final double particleZ = fireball.method_23321() + offsetZ;

        // 与上次生成位置的距离至少为0.5时才生成新粒子
        if (!Double.isNaN(lastParticleX)) {
            double distanceSquared = (particleX - lastParticleX) * (particleX - lastParticleX) +
                                     (particleY - lastParticleY) * (particleY - lastParticleY) +
                                     (particleZ - lastParticleZ) * (particleZ - lastParticleZ);

            // 如果距离小于0.5（0.5 * 0.5 = 0.25），则不生成新粒子
            if (distanceSquared < 0.25) {
                return;
            }
        }

        // The position is updated only when a particle is actually spawned. A slow fireball
        // therefore emits nothing until it is 0.5 blocks from the last particle, not merely 0.5
        // blocks per tick.
        lastParticleX = particleX;
        lastParticleY = particleY;
        lastParticleZ = particleZ;

        // The base velocity points opposite the heading, scaled by particleSpeed.
        double velocityX = -direction.field_1352 * particleSpeed;
        double velocityY = -direction.field_1351 * particleSpeed;
        double velocityZ = -direction.field_1350 * particleSpeed;

        double spread = 0.1;
        // (nextDouble() - 0.5) lies in [-0.5, 0.5), so after multiplying by 0.1 each axis shifts
        // by up to ±0.05.
        velocityX += (random.nextDouble() - 0.5) * spread;
        velocityY += (random.nextDouble() - 0.5) * spread;
        velocityZ += (random.nextDouble() - 0.5) * spread;

        // 根据等级选择粒子类型
        class_2394 particleEffect;
        // Level 10 always uses field_22246 regardless of blocks or weather. Other levels inspect
        // the block at the trail point.
        if (powerLevel == 10) {
            // 10级：使用灵魂火焰粒子
            particleEffect = class_2398.field_22246;
        } else {
            // 其他等级：检查火球路径上的方块
            class_2338 pos = new class_2338(
                (int) Math.floor(particleX),
                (int) Math.floor(particleY),
                (int) Math.floor(particleZ)
            );

            // The block sampled is the one containing the point behind the fireball, not the
            // fireball's own block.
            class_2680 blockState = this.field_6002.method_8320(pos);

            // 路径上为这两种方块之一时使用单独的粒子
            if (blockState.method_26204() == class_2246.field_10382 ||
                blockState.method_26204() == class_2246.field_10422) {
                // These two blocks are checked before the rain test, so they take priority even
                // when the position is open to rain.
                particleEffect = class_2398.field_11247;
            } else if (this.field_6002.method_8419() && this.field_6002.method_8311(pos)) {
                // 在雨中且露天
                particleEffect = class_2398.field_17430;
            } else {
                // 默认粒子
                particleEffect = class_2398.field_11240;
            }
        }

        ((class_3218) this.field_6002).method_65096(
            particleEffect,
            particleX, particleY, particleZ,
            0,
            velocityX, velocityY, velocityZ,
            1.0
        );
    }
}
