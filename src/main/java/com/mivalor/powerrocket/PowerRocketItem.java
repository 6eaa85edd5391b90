/*
 * A rocket item whose level, fixed at construction, sets both an instant push and a stored
 * acceleration. Using it on the client clears the direction flags, restarts the boost tick count
 * and adds the push along the look vector. It then records 40 ticks of boost with the acceleration
 * in thousandths, asks the server to consume one item outside creative mode, and requests the
 * launch sound. The static boost table is keyed by player UUID and read or counted down through
 * the static accessors.
 */
package com.mivalor.powerrocket;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * 火箭物品类
 * <p>
 * 实现火箭的基本功能，包括右键激活飞行、显示星级等级、
 * 以及玩家飞行数据的管理。
 * </p>
 */
public class PowerRocketItem extends Item {

    // 存储玩家飞行状态的映射表
    // 格式：玩家UUID -> [剩余时间(ticks), 加速度(毫单位)]
    private static final Map<UUID, int[]> playerBoostData = new ConcurrentHashMap<>();

    private final int powerLevel; // 火箭等级(1-5)

    public PowerRocketItem(Properties properties, int powerLevel) {
        super(properties);
        this.powerLevel = powerLevel;
    }

    /**
     * 玩家右键使用火箭时触发
     * <p>
     * 激活玩家的飞行状态，设置飞行时长和加速度，消耗一个火箭物品。
     * </p>
     */
    @Override
    public InteractionResult use(Level world, Player user, InteractionHand hand) {
        // All of the work happens on the client side; the server-side call does nothing, and both
        // sides return SUCCESS.
        if (world.isClientSide()) {
            // 清除所有方向标记
            PowerRocketClientMod.clearAllDirectionFlags();

            // 设置加速度开始tick
            PowerRocketClientMod.resetBoostStartTick(user.getUUID());

            // 获取玩家视线方向并应用初速度
            Vec3 dir = user.getLookAngle();
            applyInitialVelocity(user, powerLevel, dir);

            // 记录飞行数据（40 ticks飞行时间）
            double accelerationPerTick = getAccelerationPerTick();
            // Acceleration is stored as an integer in thousandths: level 3 gives 1.5, stored as
            // 1500. A new use replaces any boost that is still running.
            playerBoostData.put(user.getUUID(), new int[]{40, (int)(accelerationPerTick * 1000)});

            // 创造模式不消耗物品
            if (!user.isCreative()) {
                // The hand is sent as its enum ordinal together with a fixed -1.
                ClientPlayNetworking.send(new PowerRocketMod.ConsumeRocketC2SPayload(hand.ordinal(), -1));
            }

            // 播放发射音效
            SoundManager.playLaunchSound(user);
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * 获取每tick的加速度
     * <p>
     * 不同等级的火箭提供不同的持续加速度。
     * </p>
     */
    public double getAccelerationPerTick() {
        // Levels 1 to 5 equal 0.5 per level, and other levels use the same formula, so level 6
        // gives 3.0 and level 0 gives 0.
        return switch (powerLevel) {
            case 1 -> 0.5;
            case 2 -> 1.0;
            case 3 -> 1.5;
            case 4 -> 2.0;
            case 5 -> 2.5;
            default -> 0.5 * powerLevel;
        };
    }

    /**
     * 获取火箭等级
     */
    public int getPowerLevel() {
        return powerLevel;
    }

    /**
     * 获取物品显示名称
     * <p>
     * 在名称后添加星级标记(★☆)表示火箭等级，名称为红色显示。
     * </p>
     */
    @Override
    public Component getName(ItemStack stack) {
        // 获取基础名称（由translation key加载，支持多语言）
        Component baseName = super.getName(stack);

        // 在名称后添加一个空格，名称使用红色显示
        Component nameComp = Component.literal(baseName.getString() + " ")
                .withStyle(ChatFormatting.RED);

        // 构建星级结尾（不带颜色）
        Component starsComp = Component.literal("");

        // 添加填充的星星（根据火箭等级动态显示）
        for (int i = 0; i < powerLevel; i++) {
            // Each pass wraps the earlier stars in a new empty component and appends one star, so
            // level 3 reads ★★★☆☆. A level above 5 gives more filled stars and no hollow ones.
            starsComp = Component.literal("").append(starsComp)
                    .append(Component.literal("★").withStyle(ChatFormatting.GOLD));
        }

        // 添加空心星星（补足到5颗）
        for (int i = powerLevel; i < 5; i++) {
            starsComp = Component.literal("").append(starsComp)
                    .append(Component.literal("☆").withStyle(ChatFormatting.GRAY));
        }

        // 最终名称：红色的名称 + 星级
        return Component.literal("").withStyle(ChatFormatting.RED)
                .append(nameComp)
                .append(starsComp);
    }

    /**
     * 是否显示为附魔闪光效果
     */
    public boolean isFoil(ItemStack stack) {
        // Returning true gives every stack the enchantment glint.
        return true;
    }

    // ==================== 静态工具方法 ====================

    /**
     * 更新玩家的飞行数据
     *
     * @param playerUuid 玩家UUID
     * @param remainingTicks 剩余飞行时间（ticks）
     */
    public static void updateBoostData(UUID playerUuid, int remainingTicks) {
        // The array is changed in place, so arrays already returned by getBoostData see the new
        // count. Unknown UUIDs are ignored, and a count of zero or less also removes the entry.
        int[] data = playerBoostData.get(playerUuid);
        if (data != null) {
            data[0] = remainingTicks;
            if (remainingTicks <= 0) {
                // 飞行结束，清除数据
                playerBoostData.remove(playerUuid);
            }
        }
    }

    /**
     * 获取玩家的飞行数据
     *
     * @param playerUuid 玩家UUID
     * @return [剩余时间(ticks), 加速度(毫单位)] 或 null
     */
    public static int[] getBoostData(UUID playerUuid) {
        // Returns the stored array itself, or null when the player has no boost.
        return playerBoostData.get(playerUuid);
    }

    /**
     * 设置玩家的飞行数据
     *
     * @param playerUuid 玩家UUID
     * @param remainingTicks 剩余飞行时间（ticks）
     * @param accelerationValue 加速度值（毫单位）
     */
    public static void setBoostData(UUID playerUuid, int remainingTicks, int accelerationValue) {
        // Always stores a fresh array, replacing any earlier one.
        playerBoostData.put(playerUuid, new int[]{remainingTicks, accelerationValue});
    }

    /**
     * 移除玩家的飞行数据
     *
     * @param playerUuid 玩家UUID
     */
    public static void removePlayerData(UUID playerUuid) {
        playerBoostData.remove(playerUuid);
    }

    /**
     * 应用初速度到玩家
     * <p>
     * 火箭激活时立即给予玩家朝向速度，无需按W键。
     * 不同等级提供不同的初速度值。
     * </p>
     *
     * @param player 玩家实体
     * @param powerLevel 火箭等级(1-5)
     * @param direction 视线方向
     */
    public static void applyInitialVelocity(Player player, int powerLevel, Vec3 direction) {
        if (player == null || direction == null) {
            return;
        }

        // 根据火箭等级设置初速度
        double initialSpeedMultiplier = switch (powerLevel) {
            // Levels 1 to 5 equal 1.5 per level, like the default. With a unit look vector, level
            // 5 adds 7.5 blocks per tick, which is 150 blocks per second.
            case 1 -> 1.5;
            case 2 -> 3.0;
            case 3 -> 4.5;
            case 4 -> 6.0;
            case 5 -> 7.5;
            default -> 1.5 * powerLevel;  // 其他等级按线性增长
        };

        // 应用初速度（骑乘时作用于载具）
        Entity vehicle = player.getVehicle();
        // While riding, the push goes to the vehicle instead of the player. It is added to the
        // current motion, not set over it.
        if (vehicle != null) {
            vehicle.addDeltaMovement(direction.scale(initialSpeedMultiplier));
        } else {
            player.addDeltaMovement(direction.scale(initialSpeedMultiplier));
        }
    }
}
