package com.mivalor;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_1657;
import net.minecraft.class_243;

/**
 * Speed calculation utility that computes real-time movement speed.
 * Applies threshold filtering to the measured speed.
 * Only runs calculations when features requiring speed data are active.
 */
public class SpeedCalculator {
    private static double currentSpeed = 0.0;
    /**
     * Speed is measured in blocks per second. Anything under 1.6 reports as zero, e.g. 0.05
     * blocks/tick (1.0 b/s) reads 0, while 0.1 (2.0 b/s) reads 2.0.
     */
    private static final double SPEED_DEADZONE = 1.6;
    private static boolean isCalculating = false;

    public static void init() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            class_1657 player = client.field_1724;
            if (player == null) return;

            // Only calculate speed if HUD display or low-speed protection is enabled
            boolean needCalculation = ModConfig.showSpeedHud || ModConfig.enableLowSpeedProtection;

            if (!needCalculation) {
                isCalculating = false;
                // Speed is zeroed here so consumers never see a stale value after both features
                // are turned off.
                currentSpeed = 0.0;
                return;
            }
            isCalculating = true;

            if (player.method_5715()) {
                // isCalculating stays true while the speed is forced to zero.
                currentSpeed = 0.0;
                return;
            }

            // 1. 获取玩家在当前 tick 的移动速度向量，单位为格/tick
            class_243 velocity = player.method_18798();

            // 2. 计算包括垂直在内的所有方向的速度
            double speedBlocksPerTick = velocity.method_1033();

            // 3. 将 格/tick 转换为 格/秒
            // 1秒 = 20 ticks
            double speed = speedBlocksPerTick * 20.0;

            if (speed < SPEED_DEADZONE) {
                currentSpeed = 0.0;
            } else {
                currentSpeed = speed;
            }
        });
    }

    public static double getFilteredSpeed() {
        // Returns the same deadzone-filtered value as getCurrentSpeed.
        return currentSpeed;
    }

    public static double getCurrentSpeed() {
        return currentSpeed;
    }

    public static boolean isCalculating() {
        return isCalculating;
    }

    public static void resetPositionCache() {
        // Only the speed is cleared; the next tick recomputes it.
        currentSpeed = 0.0;
    }
}
