package com.mivalor;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1657;
import net.minecraft.class_243;

/**
 * Helper class for managing client-server sound playback.
 * Communicates play-sound requests through a C2S payload.
 */
public class SoundManager {
    /**
     * Requests the launch sound at the player's position via client-to-server packet.
     */
    public static void playLaunchSound(class_1657 player) {
        // Client-only, because it sends through ClientPlayNetworking.
        PowerRocketMod.PlaySoundC2SPayload payload = new PowerRocketMod.PlaySoundC2SPayload(
                player.method_23317(),
                player.method_23318(),
                player.method_23321(),
                0
        );
        ClientPlayNetworking.send(payload);
    }

    /**
     * Requests the launch sound at a specific position via client-to-server packet.
     */
    public static void playLaunchSound(class_1657 player, class_243 pos) {
        // Uses the given position; the player argument is not read.
        PowerRocketMod.PlaySoundC2SPayload payload = new PowerRocketMod.PlaySoundC2SPayload(
                pos.field_1352,
                pos.field_1351,
                pos.field_1350,
                0
        );
        ClientPlayNetworking.send(payload);
    }
}
