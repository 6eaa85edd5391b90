/*
 * After a class_1309 finishes method_64397 and reports that damage applied, sends a
 * ShowDamageS2CPayload to the class_3222 responsible. That player is either the attacker itself or
 * the owner of a class_1676 attacker. The payload carries the target's name or type key, the
 * amount passed in, and flags for kill, projectile, explosion and player target. A static map
 * keyed by attacker entity id enforces a 100 ms gap between payloads per key. This gap applies
 * across every target and world.
 */
package com.mivalor.mixin;

import com.mivalor.PowerRocketMod;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1676;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 远程攻击伤害显示 Mixin
 */
@Mixin(class_1309.class)
public class RangedAttackDamageDisplayMixin {

    /**
     * 记录每个攻击者的上次伤害显示时间，防止短时间内重复显示
     */
    @Unique
    private static final Map<Integer, Long> lastDisplayTimeByAttacker = new ConcurrentHashMap<>();

    /**
     * Compared against wall-clock milliseconds from System.currentTimeMillis, not game ticks.
     */
    private static final long DAMAGE_DISPLAY_COOLDOWN = 100; // 毫秒

    /**
     * 在生物受到伤害后发送伤害显示包给攻击者
     * - 攻击者是玩家 → 向攻击者发送显示包
     * - 攻击者是投射物 && 发射者是玩家 → 向发射者发送显示包
     */
    @Inject(method = "method_64397", at = @At(value = "RETURN"))
    private void onDamage(class_3218 world, class_1282 source, float amount, CallbackInfoReturnable<Boolean> cir) {
        // 仅在伤害生效时才显示
        if (!cir.getReturnValue()) {
            // Injected at RETURN, so the returned boolean already tells whether the damage
            // applied.
            return;
        }

        class_1309 target = (class_1309) (Object) this;
        boolean shouldShow = false;
        class_3222 attackerPlayer = null;

        class_1297 attacker = source.method_5526();

        boolean isPlayerDamage = false;

        // Only a direct player attacker or a player-owned projectile sets attackerPlayer. Any
        // other source sends nothing.
        if (attacker instanceof class_3222) {
            isPlayerDamage = true;
            attackerPlayer = (class_3222) attacker;
        } else if (attacker instanceof class_1676 projectile) {
            class_1297 owner = projectile.method_24921();
            if (owner instanceof class_3222) {
                isPlayerDamage = true;
                attackerPlayer = (class_3222) owner;
            }
        }

        if (isPlayerDamage && attackerPlayer != null) {
            shouldShow = true;
        }

        if (shouldShow) {
            // 检查冷却时间
            int attackerId = attacker != null ? attacker.method_5628() : -1;
            long currentTime = System.currentTimeMillis();
            Long lastTime = lastDisplayTimeByAttacker.get(attackerId);

            // Example: a last send at 1000 ms and now 1050 gives 50, which is under 100, so this
            // hit is skipped. At 1100 it would be sent.
            if (lastTime != null && currentTime - lastTime < DAMAGE_DISPLAY_COOLDOWN) {
                return;
            }

            // 目标显示名称：玩家用玩家名，生物用实体类型的翻译键
            boolean isPlayer = target instanceof class_1657;
            String targetTranslationKey;

            if (isPlayer) {
                // Player targets send their display name text, while other entities send their
                // type's translation key. isPlayer tells the receiver which of the two it got.
                targetTranslationKey = ((class_1657) target).method_5477().getString();
            } else {
                targetTranslationKey = target.method_5864().method_5882();
            }

            // 使用传入的伤害值
            float actualDamage = amount;

            // Read after the damage has been applied, so a value of zero or below marks this hit
            // as the kill.
            boolean isKill = target.method_6032() <= 0;
            boolean isRanged = (attacker instanceof class_1676);
            // A plain substring test on the source's name string, so any name containing
            // "explosion" counts.
            boolean isExplosion = source.method_5525().contains("explosion");

            PowerRocketMod.ShowDamageS2CPayload payload = new PowerRocketMod.ShowDamageS2CPayload(
                targetTranslationKey, // targetTranslationKey: 玩家名或目标的翻译键
                actualDamage,         // damage: 伤害值
                isKill,               // isKill: 是否击杀
                isRanged,             // isRanged: 是否是投射物攻击
                isExplosion,          // isExplosion: 是否是爆炸攻击
                isPlayer              // isPlayer: 受伤目标是否为玩家
            );

            ServerPlayNetworking.send(attackerPlayer, payload);

            // 记录本次发送时间
            lastDisplayTimeByAttacker.put(attackerId, System.currentTimeMillis());
        }
    }
}
