/*
 * Defines a rocket item whose use pushes the player, or the entity the player rides, along the
 * look direction and records a per-player boost of 40 ticks with an acceleration in thousandths.
 * Static maps keyed by player UUID hold that boost data, eight boolean boost flags and a trail
 * particle mode; they are shared across all rocket instances, and other code reads and updates
 * them through the static accessors. The power level chosen at construction drives the launch
 * speed, per-tick acceleration and star display name.
 */
package com.mivalor;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3468;

/**
 * Power Rocket item implementation that handles player acceleration mechanics.
 * This class manages the core functionality of rocket items including power levels,
 * acceleration calculations, boost state management, and particle effects control.
 */
public class PowerRocketItem extends class_1792 {
    //UUID  ->  [ is_boosting_ticks_left, acceleration_per_tick ]
    private static final Map<UUID, int[]> playerBoostData = new ConcurrentHashMap<>();
    //存储每个玩家的各种boost状态
    //UUID -> [isVerticalLaunchActive, isVerticalDownLaunchActive, isDiagonalUpLaunchActive, isBackwardLaunchActive, isHighAltitudeProtectionActive, isLowAltitudeProtectionActive, isVoidProtectionActive, particleEffectsEnabled]
    private static final Map<UUID, boolean[]> playerBoostStates = new ConcurrentHashMap<>();


    /**
     * Not range-checked; the switches below handle levels 1 to 5 and 10 explicitly and use a
     * formula for any other value.
     */
    private final int powerLevel;                                                           //火箭威力

    /**
     * 发射器用
     */
    public int getPowerLevelForDispenser() {
        return this.powerLevel;
    }

    public PowerRocketItem(class_1792.class_1793 settings, int powerLevel) {
        super(settings);
        this.powerLevel = powerLevel;
    }

    /**
     * 物品右键使用，所有情况均返回 PASS
     */
    @Override
    public class_1269 method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        // Whatever this call returns is discarded, and every branch below returns field_5811.
        user.method_5998(hand);

        if (user.method_5715()) {
            return class_1269.field_5811;
        }


        if (!world.method_8608()) {
            return class_1269.field_5811;
        }
        return class_1269.field_5811;
    }

    /**
     * 直接在服务端处理火箭使用的核心接口方法
     */
    public class_1269 useFromServer(class_1937 world, class_1657 user, class_1268 hand, class_1799 itemStack) {
        // The use runs on the stack's item, not on this instance, so the power level, acceleration
        // and statistic are that rocket's. Stacks holding any other item get field_5814 and
        // nothing is applied.
        if (!(itemStack.method_7909() instanceof PowerRocketItem rocket)) {
            return class_1269.field_5814;
        }

        // Dispatches to the stack's own rocket, so its power level is used rather than this
        // instance's.
        return rocket.executeRocketUse(world, user, hand, itemStack, rocket.powerLevel);
    }

    private class_1269 executeRocketUse(class_1937 world, class_1657 user, class_1268 hand, class_1799 itemStack, int powerLevel) {
        //每tick的加速度
        double accelerationPerTick = getAccelerationPerTick();
        // Together with the scaled acceleration, this becomes the entry that updateBoostData later
        // counts down and removes at zero.
        int durationTicks = 40; // 持续2秒

        // 更新玩家加速数据 (剩余tick，加速度)
        playerBoostData.put(user.method_5667(), new int[]{durationTicks, (int) (accelerationPerTick * 1000)});

        // 计算视线方向向量
        class_243 rotation = user.method_5720();
        //应用初始速度（仅发射瞬间的高额加速度）
        applyInitialVelocity(user, powerLevel, rotation);

        // The sound request is sent as a client-to-server packet, so it runs only when method_8608
        // is true.
        if (world.method_8608()) {
            // 客户端请求服务端播放发射音效
            SoundManager.playLaunchSound(user);
        }

        // 消耗物品
        if (!user.method_31549().field_7477) {
            // Skipped when method_31549().field_7477 is set, so that case launches without using
            // up the rocket.
            itemStack.method_7934(1);
        }

        // 增加使用统计
        user.method_7259(class_3468.field_15372.method_14956(this));

        return class_1269.field_5812;
    }

    /**
     * 根据火箭等级返回每tick加速度值
     */
    public double getAccelerationPerTick() {
        // The listed cases equal 0.3 times the level but return exact literals; in double
        // arithmetic 0.3 * 3 is 0.8999999999999999, which the cast in executeRocketUse would store
        // as 899 rather than 900.
        return switch (powerLevel) {
            case 1 -> 0.3;
            case 2 -> 0.6;
            case 3 -> 0.9;
            case 4 -> 1.2;
            case 5 -> 1.5;
            case 10 -> 3.0;
            // For example, level 7 gives about 2.1, and 0 or negative levels give zero or backward
            // acceleration.
            default -> 0.3 * powerLevel;
        };
    }

    public int getPowerLevel() {
        return powerLevel;
    }

    /**
     * Returns the custom name including power level stars.
     */
    @Override
    public class_2561 method_7864(class_1799 stack) {
        class_2561 baseName = super.method_7864(stack);
        // Level 10 gets a fixed name and skips the star row and the method_27692 formatting.
        if (powerLevel == 10) {
            return class_2561.method_43470("§b\uD83D\uDE80 §5 动力火箭 X")
                    .method_27661();
        }

        StringBuilder stars = new StringBuilder();
        // Level 3 gives three yellow filled stars and two gray hollow ones; levels above 5 get
        // only filled stars, and levels at or below 0 get five hollow ones.
        for (int i = 0; i < powerLevel; i++) {
            stars.append("§e★");  // 黄色星星
        }
        for (int i = powerLevel; i < 5; i++) {
            stars.append("§7☆");  // 灰色空心星星
        }

        // Only the plain string of the base name is kept, so its original styling is replaced by
        // the formatting applied here.
        return class_2561.method_43470(baseName.getString() + " " + stars.toString())
                .method_27661()
                .method_27692(class_124.field_1061);
    }

    @Override
    public boolean method_7886(class_1799 stack) {
        // 所有火箭都显示附魔光效
        return true;
    }

    //更新玩家加速数据
    public static void updateBoostData(UUID playerUuid, int remainingTicks) {
        // The live array is changed in place, so arrays already returned by getBoostData see the
        // new tick count.
        int[] data = playerBoostData.get(playerUuid);
        if (data != null) {
            data[0] = remainingTicks;
            // A zero or negative count drops the whole entry, after which getBoostData returns
            // null; an unknown UUID is ignored.
            if (remainingTicks <= 0) {
                // 仅移除数据但不直接执行物理相关操作
                playerBoostData.remove(playerUuid);
            }
        }
    }

    public static int[] getBoostData(UUID playerUuid) {
        return playerBoostData.get(playerUuid);
    }

    // 设置玩家的加速数据
    public static void setBoostData(UUID playerUuid, int remainingTicks, int accelerationValue) {
        // Replaces any existing entry with a new array, so earlier arrays returned by getBoostData
        // no longer track this player.
        playerBoostData.put(playerUuid, new int[]{remainingTicks, accelerationValue});
    }

    public static boolean[] getBoostStates(UUID playerUuid) {
        // Returns null for players that setBoostStates has never stored or that removePlayerData
        // has cleared.
        return playerBoostStates.get(playerUuid);
    }

    /**
     * 设置或更新玩家的加速状态。
     */
    public static void setBoostStates(UUID playerUuid,
                                      boolean isVerticalLaunchActive,           // 垂直向上发射
                                      boolean isVerticalDownLaunchActive,       // 垂直向下发射
                                      boolean isDiagonalUpLaunchActive,         // 斜向上发射
                                      boolean isBackwardLaunchActive,           // 向后发射
                                      boolean isHighAltitudeProtectionActive,     // 超高保护
                                      boolean isLowAltitudeProtectionActive,      // 低空保护
                                      boolean isVoidProtectionActive,              // 虚空保护
                                      boolean particleEffectsEnabled              // 控制加速粒子效果
    ) {
        // Indices 0 to 7 follow the parameter order, which readers of the array rely on.
        playerBoostStates.put(playerUuid, new boolean[]{
                isVerticalLaunchActive,
                isVerticalDownLaunchActive,
                isDiagonalUpLaunchActive,
                isBackwardLaunchActive,
                isHighAltitudeProtectionActive,
                isLowAltitudeProtectionActive,
                isVoidProtectionActive,
                particleEffectsEnabled
        });
    }


    // 尾部粒子模式存储
    private static final Map<UUID, Integer> playerTrailParticleMode = new ConcurrentHashMap<>();

    public static int getTrailParticleMode(UUID playerUuid) {
        Integer mode = playerTrailParticleMode.get(playerUuid);
        // Players without a stored mode read as mode 0.
        return mode != null ? mode : 0;
    }

    public static void setTrailParticleMode(UUID playerUuid, int mode) {
        playerTrailParticleMode.put(playerUuid, mode);
    }

    /**
     * 移除玩家的boost状态数据和尾部粒子模式。
     */
    public static void removePlayerData(UUID playerUuid) {
        // Boost data in playerBoostData is left untouched and expires only through
        // updateBoostData.
        playerBoostStates.remove(playerUuid);
        playerTrailParticleMode.remove(playerUuid);
    }

    /**
     * 应用初始发射速度，船只上升时衰减垂直分量。
     */
    public static void applyInitialVelocity(class_1657 player, int powerLevel, class_243 direction) {
        if (player == null || direction == null) return;

        double initialSpeedMultiplier;
        switch (powerLevel) {
            case 1 -> initialSpeedMultiplier = 2.0;
            case 2 -> initialSpeedMultiplier = 3.0;
            case 3 -> initialSpeedMultiplier = 4.0;
            case 4 -> initialSpeedMultiplier = 5.0;
            case 5 -> initialSpeedMultiplier = 6.0;
            case 10 -> initialSpeedMultiplier = 8.0; // Rocket X 超高速发射
            // Levels 1 to 5 and the default all equal level + 1, so only level 10 departs from
            // that rule, using 8 instead of 11.
            default -> initialSpeedMultiplier = 2.0 + (powerLevel - 1);
        }

        class_1297 vehicle = player.method_5854();
        if (vehicle != null) {
            // Vehicles are matched by the lowercased text of their type containing "boat" or
            // "bamboo"; any other vehicle gets the full vector.
            boolean isBoat = vehicle.method_5864().toString().toLowerCase().contains("boat") ||
                    vehicle.method_5864().toString().toLowerCase().contains("bamboo");
            if (isBoat) {
                // 船只：完整方向向量 * 初始速度，但上升时垂直分量衰减
                double verticalMultiplier = direction.field_1351 > 0 ? 0.4 : 1.0; // 上升时减速
                class_243 limitedDirection = new class_243(
                        direction.field_1352,
                        direction.field_1351 * verticalMultiplier,
                        direction.field_1350
                );
                vehicle.method_60491(limitedDirection.method_1021(initialSpeedMultiplier));
            } else {
                vehicle.method_60491(direction.method_1021(initialSpeedMultiplier));
            }
        } else {
            // With no vehicle, the player is pushed directly by the scaled look vector.
            player.method_60491(direction.method_1021(initialSpeedMultiplier));
        }
    }
}
