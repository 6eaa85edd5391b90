/*
 * Keeps the local player's speed in blocks per second, refreshed at the end of each client tick by
 * a listener that init registers. Until init has run, getFilteredSpeed returns 0.
 */
package com.mivalor.powerrocket;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * 速度计算
 * <p>
 * 每个客户端tick从 player.getDeltaMovement() 读取瞬时速度，
 * 换算为格/秒，低于死区的速度记为0，供速度显示、低速保护、飞行震动等功能使用。
 */
public class SpeedCalculator {

    // ==================== 速度状态 ====================

    /** 当前速度（格/秒） */
    private static double currentSpeed = 0.0;

    /** 速度死区（格/秒），低于此值视为静止 */
    private static final double SPEED_DEADZONE = 1.6;

    // ==================== 静态初始化 ====================

    public static void init() {
        // 客户端tick结束钩子，保证最新的位置数据
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            Player player = client.player;
            if (player == null) { return; }
            // 仅在有功能需要时计算速度
            boolean needCalc = ModConfig.showSpeedHud
                    || ModConfig.enableLowSpeedProtection
                    || ModConfig.enableFlightShake;
            // With every speed-based feature off, the value is zeroed so readers never see an old
            // speed.
            if (!needCalc) {
                currentSpeed = 0.0;
                return;
            }

            // 计算总速度向量（包括垂直分量）
            Vec3 vel = player.getDeltaMovement();
            // 转换为每秒速度，乘以20（每秒20 tick）
            double speed = vel.length() * 20.0;
            // Motion per tick times 20 gives blocks per second. A length of 0.05 gives 1.0, which
            // is below the 1.6 dead zone and becomes 0; a length of 0.1 gives 2.0 and is kept.
            currentSpeed = speed < SPEED_DEADZONE ? 0.0 : speed;
        });
    }

    // ==================== 公开API ====================

    /**
     * <pre>
     * 获取当前速度（格/秒，低于死区记为0）
     * 此值用于速度显示、低速保护、飞行震动等功能
     * </pre>
     */
    public static double getFilteredSpeed() {
        return currentSpeed;
    }

    /**
     * 重置速度相关缓存
     */
    public static void resetPositionCache() {
        // Only zeroes the value; the next tick computes it again.
        currentSpeed = 0.0;
    }
}
