/*
 * Asks the server to play the launch sound at the player's current coordinates by sending a
 * play-sound payload; nothing is played locally.
 */
package com.mivalor.powerrocket;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.world.entity.player.Player;

/**
 * 声音管理器
 * <p>
 * 处理发射音效的播放。
 * </p>
 */
public class SoundManager {

    /**
     * 播放发射声音（向服务端发送播放请求）
     */
    public static void playLaunchSound(Player player) {
        PowerRocketMod.PlaySoundC2SPayload payload = new PowerRocketMod.PlaySoundC2SPayload(
                player.getX(),
                player.getY(),
                player.getZ(),
                0 // 发射音效
        );
        ClientPlayNetworking.send(payload);
    }

}
