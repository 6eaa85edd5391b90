/*
 * After any living entity takes damage on the server, sends a ShowDamageS2CPayload telling the
 * responsible player what was hit, by how much and how. The responsible player is either the
 * direct attacker or the owner of the projectile that dealt the hit. Damage from any other source
 * sends nothing.
 */
package com.mivalor.powerrocket.mixin;

import com.mivalor.powerrocket.PowerRocketMod;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Fabric Mixin 方式：玩家对实体造成伤害时发送 S2C 包以显示伤害数字。
 * 支持直接攻击和投射物攻击（包括其爆炸伤害）的显示。
 */
@Mixin(LivingEntity.class)
public class RangedAttackDamageDisplayMixin {

    @Inject(method = "hurtServer", at = @At("RETURN"))
    private void onDamage(ServerLevel world, DamageSource source, float amount,
                          CallbackInfoReturnable<Boolean> cir) {
        // Only hits the game accepted, where hurtServer returned true, are reported.
        if (!cir.getReturnValue()) return;
        LivingEntity target = (LivingEntity)(Object)this;
        Entity attacker = source.getDirectEntity();
        boolean isPlayerDamage = false;
        ServerPlayer attackerPlayer = null;

        if (attacker instanceof ServerPlayer sp) {
            isPlayerDamage = true;
            attackerPlayer = sp;
        } else if (attacker instanceof Projectile projectile) {
            Entity owner = projectile.getOwner();
            if (owner instanceof ServerPlayer ownerPlayer) {
                isPlayerDamage = true;
                attackerPlayer = ownerPlayer;
            }
        }
        if (isPlayerDamage && attackerPlayer != null) {
            // Players are named by their display name, and other entities by their type's
            // translation key.
            String targetName = target instanceof Player p
                ? p.getName().getString() : target.getType().getDescriptionId();
            // Health is read after the damage was applied, so a value of zero or less marks this
            // hit as the kill.
            boolean isKill = target.getHealth() <= 0;
            boolean isRanged = attacker instanceof Projectile;
            // Explosion detection relies on the damage type's message id containing "explosion".
            boolean isExplosion = source.getMsgId().contains("explosion");
            boolean isPlayerTarget = target instanceof Player;
            ServerPlayNetworking.send(attackerPlayer,
                new PowerRocketMod.ShowDamageS2CPayload(targetName, amount, isKill, isRanged, isExplosion, isPlayerTarget));
        }
    }
}
