/*
 * Hooks the client's handling of a server position packet, so that every teleport or position
 * correction clears the mod's cached client state and the speed calculator's position history.
 */
package com.mivalor.powerrocket.mixin;

import com.mivalor.powerrocket.PowerRocketClientMod;
import com.mivalor.powerrocket.SpeedCalculator;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundPlayerPositionPacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Fabric Mixin 方式：客户端处理玩家位置包（传送）时重置状态缓存。
 * 同时清除 SpeedCalculator 的位置历史缓存。
 */
@Mixin(ClientPacketListener.class)
public class ClientPlayNetworkHandlerTeleportMixin {

    @Inject(method = "handleMovePlayer", at = @At("HEAD"))
    private void onTeleport(ClientboundPlayerPositionPacket packet, CallbackInfo ci) {
        // Both resets run at the method head, before the packet's new position is applied to the
        // player.
        PowerRocketClientMod.resetAllState();
        SpeedCalculator.resetPositionCache();
    }
}
