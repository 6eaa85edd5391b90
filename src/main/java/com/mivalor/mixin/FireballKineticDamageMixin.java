/*
 * Replaces the damage a class_1674 deals on hitting a living entity with a value based on its
 * speed. On the server, the target takes four times the velocity length, with a floor of 1.0. The
 * damage source is marked as a projectile and credited to the owner when the owner is a
 * class_1309. The original hit handling is cancelled only when this damage lands. For client-side
 * calls, non-living targets or rejected damage, the default handling still runs.
 */
package com.mivalor.mixin;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1674;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3966;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 烈焰火球动能伤害 Mixin
 * 实现基于速度的烈焰火球伤害
 */
@Mixin(class_1674.class)
public class FireballKineticDamageMixin {

    /**
     * 拦截烈焰火球命中实体的事件
     * 造成伤害后取消默认行为
     */
    @Inject(method = "method_7454", at = @At("HEAD"), cancellable = true)
    private void onEntityHit(class_3966 entityHitResult, CallbackInfo ci) {
        class_1674 self = (class_1674) (Object) this;

        // 仅处理服务端逻辑
        if (self.method_73183().method_8608()) {
            return;
        }

        // 获取被命中的实体
        class_1297 target = entityHitResult.method_17782();

        // 仅处理命中生物的情况
        if (!(target instanceof class_1309 livingTarget)) {
            return;
        }

        // 伤害 = 速度模长 × 4
        class_243 velocity = self.method_18798();
        double speed = velocity.method_1033(); // 速度模长
        double baseDamage = 4.0;                 // 伤害倍率

        // Example: a velocity length of 1.5 gives 6.0 damage, while 0.1 gives 0.4, which is raised
        // to 1.0 below.
        float kineticDamage = (float) (speed * baseDamage);

        // 伤害下限 1.0，防止极慢速度造成零伤
        if (kineticDamage < 1.0f) {
            kineticDamage = 1.0f;
        }

        // 创建伤害来源（将烈焰火球标记为投射物攻击，并关联投掷者）
        class_1282 damageSource = self.method_48923().method_48800(
            self,
            self.method_24921() instanceof class_1309 ? (class_1309) self.method_24921() : null
        );

        // 造成伤害
        boolean damaged = livingTarget.method_64397((class_3218) self.method_73183(), damageSource, kineticDamage);

        // 仅在确实造成了伤害时才取消默认行为
        if (damaged) {
            // If method_64397 returns false, the default method_7454 body runs after this
            // injection.
            ci.cancel();
        }
    }
}
