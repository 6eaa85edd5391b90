/*
 * Runs the client side of rocket-assisted elytra flight: key bindings, right-click use and
 * per-tick listeners decide when to launch, while server payloads carry out consumption, crafting,
 * equipment swaps and bucket placement. Launches converge on useRocketWithDirection, which applies
 * the initial velocity, stores boost data locally and sends the direction flags to the server.
 * handleBoostEffect then pushes the player or vehicle every tick until the boost counter runs out.
 * Multi-tick flows such as one-key takeoff, elytra swap retries, landing chestplate and fall
 * protection keep their progress in static timers and step fields shared by every listener. The
 * JOIN handler and resetAllState put that state back to idle values.
 */
package com.mivalor;

import com.mivalor.mixin.EntityAccessor;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3610;
import net.minecraft.class_3612;
import net.minecraft.class_7706;

/**
 * All mutable state lives in static fields, so every tick listener, the network receivers and the
 * static resetAllState read and write the same values. The instance methods are reached only
 * through the lambdas registered in onInitializeClient, which capture the initializer instance.
 */
@Environment(EnvType.CLIENT)
public class PowerRocketClientMod implements ClientModInitializer {
	// 使用加速+发射按键绑定
	private static class_304 useRocketKeyBinding;
	// 打开设置界面按键绑定
	private static class_304 openSettingsKeyBinding;
	// 垂直起飞按键绑定
	private static class_304 verticalLaunchKeyBinding;
	// 垂直下飞按键绑定
	private static class_304 verticalDownLaunchKeyBinding;
	// 斜上起飞按键绑定
	private static class_304 diagonalUpLaunchKeyBinding;
	// 向后起飞按键绑定
	private static class_304 backwardLaunchKeyBinding;
	// 使用原版烟花火箭按键绑定（无默认键位）
	private static class_304 vanillaFireworkKeyBinding;
	// 玩家导航标点按键绑定（无默认键位）
	private static class_304 playerNavigationKeyBinding;

	// 按键冷却相关
	private static final int KEY_COOLDOWN_TICKS = 40; // 2秒 = 40 ticks
	/**
	 * Set to KEY_COOLDOWN_TICKS after a use-rocket trigger and decremented once per tick at the
	 * top of the key listener. Only the long-press path checks it, so separate short presses are
	 * never blocked. Holding the key fires at tick 0; at tick 20 the hold counter reaches 20 but
	 * 20 cooldown ticks remain, so nothing fires; at tick 40 both conditions are met and it fires
	 * again, giving one launch every 40 ticks.
	 */
	private static int keyCooldownRemaining = 0;

	// 全局消息冷却
	private static int globalMessageCooldown = 0;

	// 长按相关
	private static boolean wasUseRocketKeyPressed = false;
	/**
	 * Counts ticks held after the first pressed tick and is reset to 0 whenever it reaches 20, so
	 * a long press asks for a trigger at most every 20 ticks, still subject to
	 * keyCooldownRemaining.
	 */
	private static int useRocketKeyHoldTime = 0; // 当前长按时间

	// 使用原版烟花火箭冷却
	private static final int VANILLA_FIREWORK_COOLDOWN_TICKS = 40; // 2秒 = 40 ticks
	/**
	 * Checked and set only when the firework key is long-pressed; short presses ignore it. It is
	 * decremented in the key listener before the firework key is read.
	 */
	private static int vanillaFireworkCooldownRemaining = 0;

	// 原版烟花火箭按键长按相关
	private static boolean wasVanillaFireworkKeyPressed = false;
	/**
	 * Grows each tick the firework key stays held after the first tick, and is reset to 0 on every
	 * 20th tick so that handleVanillaFireworkTrigger is called with isLongPress true.
	 */
	private static int vanillaFireworkKeyHoldTime = 0; // 长按时间

	// 原版烟花火箭一键起飞相关
	private static boolean vanillaFireworkOneKeyTakeoffTriggered = false;
	/**
	 * Step of the firework one-key takeoff: 1 covers the jump and the jump-key press, 2 fires the
	 * firework; it is set to 3 just before firing and then back to 0 in the same tick.
	 */
	private static int vanillaFireworkCurrentStep = 0;
	/**
	 * Splits step 1 into two halves: false means the upward jump velocity is still to be applied,
	 * true means the jump key press and the second jump packet come next.
	 */
	private static boolean vanillaFireworkJumpSent = false;

	// 垂直起飞按键长按相关
	private static boolean wasVerticalLaunchKeyPressed = false;
	/**
	 * Set to 1 on the first pressed tick and counted up while held; the vertical launch fires on
	 * the first tick and whenever the counter reaches 20, after which it is set to 0. Pressing at
	 * tick 0 therefore launches at ticks 0, 20, 40 and so on.
	 */
	private static int verticalLaunchKeyHoldTime = 0; // 长按时间

	// 垂直下飞按键长按相关
	private static boolean wasVerticalDownLaunchKeyPressed = false;
	/**
	 * Same hold counting as verticalLaunchKeyHoldTime, for the downward launch key.
	 */
	private static int verticalDownLaunchKeyHoldTime = 0; // 长按时间

	// 斜上起飞按键长按相关
	private static boolean wasDiagonalUpLaunchKeyPressed = false;
	/**
	 * Same hold counting as verticalLaunchKeyHoldTime, for the 45-degree upward launch key.
	 */
	private static int diagonalUpLaunchKeyHoldTime = 0; // 长按时间

	// 向后起飞按键长按相关
	private static boolean wasBackwardLaunchKeyPressed = false;
	/**
	 * Same hold counting as verticalLaunchKeyHoldTime, for the backward launch key.
	 */
	private static int backwardLaunchKeyHoldTime = 0; // 长按时间

	// 服务器配置同步
	public static boolean serverEnableEntityRocket = false; // 服务器启用实体烟花火箭

	// 临时变量用于在方法间传递最佳槽位信息
	private static int tempBestSlot = -1;
	/**
	 * Output fields of searchInventoryForRocket, read by findBestRocket right after each call.
	 * tempBestSlot stays -1 when no allowed power rocket was found; tempBestLevel starts at -1 or
	 * 999 depending on the ranking direction.
	 */
	private static int tempBestLevel = 999;

	// 高空保护相关
	private static final int HIGH_ALTITUDE_COOLDOWN_TICKS = 100; // 5秒 = 100 ticks
	/**
	 * Set to 100 after an automatic high-altitude launch and decremented only while high-altitude
	 * protection is enabled, so a second crossing within 5 seconds of a launch does nothing.
	 */
	private static int highAltitudeCooldownRemaining = 0;

	// 低速保护相关
	private static final int LOW_SPEED_COOLDOWN_TICKS = 20; // 1秒冷却
	/**
	 * Set to LOW_SPEED_COOLDOWN_TICKS after a low-speed launch; counted down only while low-speed
	 * protection is on.
	 */
	private static int lowSpeedCooldownRemaining = 0;
	/**
	 * True when the filtered speed of the previous tick was at or above
	 * ModConfig.lowSpeedThreshold; a trigger needs this to be true and the current speed to be
	 * below the threshold.
	 */
	private static boolean wasAboveSpeedThreshold = false; // 上一帧是否高于阈值
	/**
	 * Position from two ticks back at the time the low-speed check runs; together with the
	 * previous and current positions it forms a three-point history used to reject triggers while
	 * the player is standing still.
	 */
	private static class_243 lastFramePosition = null; // 上一帧的位置（用于验证移动）
	/**
	 * Position recorded on the latest tick; it becomes the previous position on the next tick and
	 * is cleared to null while sneaking or when the feature is off, which suppresses a trigger
	 * until the history is rebuilt.
	 */
	private static class_243 currentFramePosition = null; // 当前帧的位置
	private static boolean isLowSpeedProtectionActive = false; // 低速保护是否激活

	// 计时加速相关
	private static final int TIMED_ACCELERATION_COOLDOWN_TICKS = 20; // 1秒 = 20 ticks
	/**
	 * Set to TIMED_ACCELERATION_COOLDOWN_TICKS after each timed launch and counted down while the
	 * feature is enabled.
	 */
	private static int timedAccelerationCooldownRemaining = 0;
	/**
	 * Counts ticks spent not sneaking with no screen open; a launch is attempted once it reaches
	 * timedAccelerationThreshold × 20, and it is cleared after each attempt.
	 */
	private static int timedAccelerationTimer = 0; // 计时器（单位：游戏刻）
	private static boolean isTimedAccelerationActive = false; // 计时加速是否激活

	// 方向性动能飞行状态标志（随 SyncBoostStateC2SPayload 发送到服务端）
	private static boolean isVerticalLaunchActive = false;
	/**
	 * The four direction flags are read every tick by handleBoostEffect to choose the push
	 * direction and are copied into SyncBoostStateC2SPayload. clearAllDirectionFlags clears them
	 * before a launch, the launch method sets at most one, and they drop back to false once the
	 * boost counter reaches zero.
	 */
	private static boolean isVerticalDownLaunchActive = false;
	private static boolean isDiagonalUpLaunchActive = false;
	private static boolean isBackwardLaunchActive = false;

	// 一键起飞相关
	private static boolean waitingForElytraSwap = false; // 等待鞘翅切换完成
	/**
	 * Number of swap re-sends already made for the current one-key takeoff; once it equals
	 * MAX_ELYTRA_SWAP_RETRIES a failed check cancels the takeoff.
	 */
	private static int elytraSwapRetryCount = 0; // 重试次数
	/**
	 * With 5 retries the request is sent at most six times in total: the first send plus five
	 * re-sends.
	 */
	private static final int MAX_ELYTRA_SWAP_RETRIES = 5; // 最大重试次数
	/**
	 * When non-zero, counts down in the key listener; on reaching zero the chest slot is checked.
	 * It is armed with 2 by the equipment sync receiver and with 4 after each re-send.
	 */
	private static int elytraSwapVerifyTimer = 0; // 验证计时器（2 tick后验证）

	// 起飞延迟
	private static int powerRocketStepDelayTimer = 0;
	/**
	 * For the power-rocket flow only steps 1 and 2 drive actions; after step 3 is set the step
	 * block stays idle because powerRocketStepDelayTimer is left at 0.
	 */
	private static int currentStep = 0; // 0=等待起飞, 1=执行跳跃, 2=等待飞行稳定, 3=使用火箭

	/**
	 * Same role as vanillaFireworkJumpSent, for the power-rocket takeoff: false means the upward
	 * velocity is still to be applied in step 1.
	 */
	private static boolean jumpSent = false;

	/**
	 * Ticks until the next firework takeoff step runs; the step block acts only on the tick it
	 * counts down to zero.
	 */
	private static int vanillaFireworkStepDelayTimer = 0;

	// 落地胸甲相关
	private static boolean wasGlidingForLanding = false; // 上一tick是否在飞行
	/**
	 * Set to 4 when landing is detected; when it reaches zero a chestplate swap is requested.
	 */
	private static int landingChestplateDelayTimer = 0; // 落地胸甲延迟计时器
	/**
	 * True between detecting a landing and the delayed chestplate swap; cleared once the timer
	 * expires whether or not a chestplate was found.
	 */
	private static boolean isWaitingForLandingTrigger = false; // 是否等待落地触发

	// 防误检测机制
	private static int landingDetectionCooldown = 0; // 禁止重复检测的冷却计时器
	/**
	 * Set to 20 when a one-key takeoff requests an elytra swap, so the glide-flag change caused by
	 * swapping gear is not taken as a landing. It only counts down inside the landing listener,
	 * which returns before the decrement while enableLandingChestplate is off.
	 */
	private static int elytraSwapCooldown = 0; // 鞘翅交换后禁止检测的冷却计时器

	// 虚空保护相关
	private static final int VOID_PROTECTION_COOLDOWN_TICKS = 20; // 1秒 = 20 ticks
	/**
	 * Set to 20 after each void check that fires, with or without a rocket, so both the launch and
	 * the missing-rocket message repeat at most once per second.
	 */
	private static int voidProtectionCooldownRemaining = 0;

	// 高空保护相关
	private static boolean wasAboveHighAltitudeThreshold = false;
	// 高空保护状态标志
	private static boolean isHighAltitudeProtectionActive = false;

	// 一键起飞跳跃延迟
	private static int oneKeyTakeoffJumpDelay = 0;

	// 原版烟花火箭跳跃延迟
	private static int vanillaFireworkJumpDelay = 0;

	// 贴地飞行状态
	private static boolean isGroundHuggingActive = false;

	// 虚空保护状态标志（用于动能飞行时自动切换到向上飞行）
	private static boolean isVoidProtectionActive = false;

	// 低空保护相关
	private static int lowAltitudeCooldownRemaining = 0;
	/**
	 * Also set when no rocket is found, which limits the missing-rocket message to one per second
	 * while the player stays in the 3–5 block band.
	 */
	private static final int LOW_ALTITUDE_COOLDOWN_TICKS = 20; // 1秒 = 20 ticks
	// 低空保护状态标志（用于动能飞行时自动切换到斜向上45度飞行）
	private static boolean isLowAltitudeProtectionActive = false;

	// 落地水功能相关
	private static boolean isBucketPlaced = false;
	/**
	 * Inventory slot of the bucket used for the pending placement; sent back in
	 * CollectBucketC2SPayload and reset to -1 after the collect request.
	 */
	private static int placedBucketSlot = -1;
	/**
	 * Coordinates sent with PlaceBucketC2SPayload and reused unchanged for the collect request
	 * four ticks later.
	 */
	private static double placedWaterX = 0, placedWaterY = 0, placedWaterZ = 0;
	/**
	 * Counts down in the first tick listener; the tick it reaches zero sends the collect request.
	 * While it is above zero checkFallProtection returns immediately.
	 */
	private static int autoCollectTimer = 0; // 自动收集延迟计时器

	// 防连触标记
	private static boolean hasCrossedFallThreshold = false;
	/**
	 * Distance to the ground found on the first falling tick; -1 means no fall is being tracked,
	 * and it is reset to -1 when the player is on the ground or moving up.
	 */
	private static double fallStartHeight = -1.0;
	/**
	 * Blocks further fall checks once a placement attempt starts; cleared when the attempt is
	 * abandoned or when the collect request is sent.
	 */
	private static boolean fallProtectionTriggered = false;

	// 双空取飞相关
	private static boolean wasJumpKeyPressed = false; // 上一tick跳跃键是否被按下
	/**
	 * Set to 10 after a successful double-space cancel; while positive, presses are ignored.
	 */
	private static int jumpKeyCooldown = 0; // 双空取飞冷却（10 ticks）
	/**
	 * Ticks left in the window for the second press; 0 means the next rising edge counts as a
	 * first press.
	 */
	private static int firstJumpPressTime = 0; // 第一次空格按下后的时间窗口（20 ticks = 1秒）
	/**
	 * Records that the first press happened while gliding, so the second press cancels only if
	 * gliding both times.
	 */
	private static boolean firstJumpWasGliding = false; // 第一次按下时是否在飞行状态

	// 右键发射的时间戳（100ms冷却）
	private static long lastEntityRocketLaunchTime = 0L;
	/**
	 * Wall-clock milliseconds of the last accepted right-click launch, kept separately for
	 * entity-rocket launches and normal power-rocket use; each path rejects clicks less than 100
	 * ms after its own previous one.
	 */
	private static long lastRightClickRocketTime = 0L;

	// ========== 背包扫描方法 ==========

	/**
	 * 统计玩家背包中指定物品的数量
	 * 
	 * @param player     玩家
	 * @param targetItem 目标物品
	 * @return 物品总数量
	 */
	private static int countItemInInventory(class_1657 player, class_1792 targetItem) {
		// Adds the stack counts of every slot index below method_5439, so split stacks add up: 3
		// items in one slot and 64 in another give 67. Returns 0 when nothing matches.
		int totalCount = 0;
		// 遍历背包所有槽位
		for (int i = 0; i < player.method_31548().method_5439(); i++) {
			class_1799 stack = player.method_31548().method_5438(i);
			if (!stack.method_7960() && stack.method_7909() == targetItem) {
				totalCount += stack.method_7947();
			}
		}
		return totalCount;
	}

	/**
	 * 统计玩家背包中的烟花火箭数量
	 * 
	 * @param player 玩家
	 * @return 烟花火箭总数量
	 */
	private static int countFireworkRockets(class_1657 player) {
		return countItemInInventory(player, class_1802.field_8639);
	}

	// ========== 自动补充功能 ==========

	/**
	 * 自动补充烟花火箭（客户端预检测）
	 * 
	 * @param player 玩家
	 */
	private static void tryAutoRefillFireworkRocket(class_1657 player) {
		// 检查背包中是否有烟花火箭
		int rocketCount = countFireworkRockets(player);
		// Called every tick while autoRefillMode is 1, so this early return keeps the refill idle
		// until the last firework rocket is gone.
		if (rocketCount > 0) {
			return; // 有烟花火箭，无需补充
		}

		// 没有烟花火箭，检查材料
		int paperCount = countItemInInventory(player, class_1802.field_8407);
		int gunpowderCount = countItemInInventory(player, class_1802.field_8054);

		// 检查材料是否足够
		if (paperCount >= 1 && gunpowderCount >= 1) {
			// 材料充足，尝试合成
			boolean success = tryAutoCraftFireworkRocket(player);

			if (success) {
				// 合成请求已发送成功，显示消息
				if (ModConfig.showMessageTips) {
					player.method_7353(class_2561.method_43470("§a [自动补充] 已合成烟花火箭！"), true);
				}
			}
		} else {
			// 材料不足，自动关闭功能
			ModConfig.autoRefillMode = 0;
			ModConfig.save();

			if (ModConfig.showMessageTips) {
				// Builds the list of missing materials; with both missing the result is "纸、火药",
				// the separator being added only when something is already listed.
				String missingItems = "";
				if (paperCount < 1)
					missingItems += "纸";
				if (gunpowderCount < 1) {
					if (!missingItems.isEmpty())
						missingItems += "、";
					missingItems += "火药";
				}
				player.method_7353(class_2561.method_43470("§c [自动补充] 缺少材料（" + missingItems + "），已自动关闭功能！"), true);
			}
		}
	}

	/**
	 * 尝试自动合成烟花火箭
	 * 在背包中找到材料并发送自动合成请求
	 * 
	 * @param player 玩家
	 * @return 是否成功发送合成请求
	 */
	private static boolean tryAutoCraftFireworkRocket(class_1657 player) {
		// 确认本地玩家和世界存在
		class_310 client = class_310.method_1551();
		// Bails out when the client has no local player or world, for example before joining.
		if (client.field_1724 == null || client.field_1687 == null) {
			return false;
		}

		// 本地预检测背包材料（避免无效发送）
		int paperCount = countItemInInventory(player, class_1802.field_8407);
		int gunpowderCount = countItemInInventory(player, class_1802.field_8054);
		if (paperCount < 1 || gunpowderCount < 1) {
			return false; // 材料不足，不发送
		}

		// 在背包中找到纸和火药的槽位
		int paperSlot = -1;
		int gunpowderSlot = -1;

		for (int i = 0; i < player.method_31548().method_5439(); i++) {
			class_1799 stack = player.method_31548().method_5438(i);
			if (stack.method_7960()) {
				continue;
			}

			if (paperSlot == -1 && stack.method_7909() == class_1802.field_8407) {
				paperSlot = i;
			}
			if (gunpowderSlot == -1 && stack.method_7909() == class_1802.field_8054) {
				gunpowderSlot = i;
			}

			// 提前退出（两种材料都找到了）
			if (paperSlot != -1 && gunpowderSlot != -1) {
				break;
			}
		}

		// 如果找到所有材料，发送合成请求包
		if (paperSlot != -1 && gunpowderSlot != -1) {
			// 发送材料槽位信息到服务器
			PowerRocketMod.AutoCraftFireworkC2SPayload payload = new PowerRocketMod.AutoCraftFireworkC2SPayload(
					paperSlot, gunpowderSlot);
			// Only the request is sent here; the crafted rocket reaches the inventory through the
			// server, so a true return does not mean the rocket exists yet.
			ClientPlayNetworking.send(payload);
			return true; // 请求已发送
		}

		return false; // 未找到材料槽位
	}

	/**
	 * 自动补充动力火箭1级
	 * 
	 * @param player 玩家
	 */
	private static void tryAutoRefillPowerRocket(class_1657 player) {
		// 检查背包中是否有动力火箭1级
		int rocketCount = countItemInInventory(player, PowerRocketMod.POWER_ROCKET_LEVEL_1);
		if (rocketCount > 0) {
			return; // 有动力火箭，无需补充
		}

		// 没有动力火箭，检查材料
		int paperCount = countItemInInventory(player, class_1802.field_8407);
		// The power rocket recipe needs two of field_8054, so its count is checked against 2 while
		// the other two materials need one each.
		int fireChargeCount = countItemInInventory(player, class_1802.field_8814);
		int gunpowderCount = countItemInInventory(player, class_1802.field_8054);

		// 检查材料是否足够
		if (paperCount >= 1 && fireChargeCount >= 1 && gunpowderCount >= 2) {
			// 材料充足，尝试合成
			boolean success = tryAutoCraftPowerRocket(player);

			if (success) {
				// 合成请求已发送成功
				if (ModConfig.showMessageTips) {
					player.method_7353(class_2561.method_43470("§a [自动补充] 已合成动力火箭1级！"), true);
				}
			}
		} else {
			// 材料不足，自动关闭功能
			ModConfig.autoRefillMode = 0;
			ModConfig.save();
			if (ModConfig.showMessageTips) {
				String missingItems = "";
				if (paperCount < 1)
					missingItems += "纸";
				if (fireChargeCount < 1) {
					if (!missingItems.isEmpty())
						missingItems += "、";
					missingItems += "火焰弹";
				}
				if (gunpowderCount < 2) {
					if (!missingItems.isEmpty())
						missingItems += "、";
					missingItems += "火药(需要2个)";
				}
				player.method_7353(class_2561.method_43470("§c [自动补充] 缺少材料（" + missingItems + "），已自动关闭功能！"), true);
			}
		}
	}

	/**
	 * 尝试自动合成动力火箭1级
	 * 在背包中找到材料并发送自动合成请求
	 * 
	 * @param player 玩家
	 * @return 是否成功发送合成请求
	 */
	private static boolean tryAutoCraftPowerRocket(class_1657 player) {
		// 确认本地玩家和世界存在
		class_310 client = class_310.method_1551();
		if (client.field_1724 == null || client.field_1687 == null) {
			return false;
		}

		// 本地预检测背包材料（避免无效发送）
		int paperCount = countItemInInventory(player, class_1802.field_8407);
		int fireChargeCount = countItemInInventory(player, class_1802.field_8814);
		int gunpowderCount = countItemInInventory(player, class_1802.field_8054);

		if (paperCount < 1 || fireChargeCount < 1 || gunpowderCount < 2) {
			return false; // 材料不足，不发送
		}

		// 在背包中找到材料槽位
		int paperSlot = -1;
		int fireChargeSlot = -1;
		// Two gunpowder slots are reported. If the first gunpowder stack holds at least 2 both
		// indices point to it: slot 3 with 2 items gives (3, 3). Otherwise a later distinct slot
		// is taken: slot 3 with 1 and slot 7 with 5 give (3, 7).
		int gunpowderSlot1 = -1;
		int gunpowderSlot2 = -1;

		for (int i = 0; i < player.method_31548().method_5439(); i++) {
			class_1799 stack = player.method_31548().method_5438(i);
			if (stack.method_7960()) {
				continue;
			}

			if (paperSlot == -1 && stack.method_7909() == class_1802.field_8407) {
				paperSlot = i;
			}
			if (fireChargeSlot == -1 && stack.method_7909() == class_1802.field_8814) {
				fireChargeSlot = i;
			}
			if (stack.method_7909() == class_1802.field_8054) {
				if (gunpowderSlot1 == -1) {
					gunpowderSlot1 = i;
					// 如果这个槽位有2个或更多火药，直接用它
					if (stack.method_7947() >= 2) {
						gunpowderSlot2 = i;
					}
				} else if (gunpowderSlot2 == -1 && i != gunpowderSlot1) {
					gunpowderSlot2 = i;
				}
			}

			// 提前退出（所有材料都找到了）
			if (paperSlot != -1 && fireChargeSlot != -1 && gunpowderSlot1 != -1 && gunpowderSlot2 != -1) {
				break;
			}
		}

		// 如果找到所有材料，发送合成请求包
		if (paperSlot != -1 && fireChargeSlot != -1 && gunpowderSlot1 != -1 && gunpowderSlot2 != -1) {
			// 发送材料槽位信息到服务器
			PowerRocketMod.AutoCraftPowerRocketC2SPayload payload = new PowerRocketMod.AutoCraftPowerRocketC2SPayload(
					paperSlot, fireChargeSlot, gunpowderSlot1, gunpowderSlot2);
			ClientPlayNetworking.send(payload);
			return true; // 请求已发送
		}

		return false; // 未找到材料槽位
	}

	// ========== 客户端旋转功能 ==========

	/**
	 * 客户端远程玩家旋转数据存储类
	 */
	public static class RemotePlayerRotation {
		public UUID playerUuid;
		public boolean isRotating; // 是否正在旋转
		public boolean isClockwise; // 是否顺时针旋转
		public boolean isBackwardTiltActive; // 向后倾斜状态
		public boolean isDiagonalTiltActive; // 斜向上45度倾斜状态
		public long startTime; // 旋转开始时间
		/**
		 * Counts down by one per tick in the first tick listener; when it reaches 0 the rotating
		 * and tilt flags are cleared.
		 */
		public int remainingTicks; // 剩余tick数

		public RemotePlayerRotation(UUID uuid) {
			this.playerUuid = uuid;
			this.isRotating = false;
			this.isClockwise = false;
			this.isBackwardTiltActive = false;
			this.isDiagonalTiltActive = false;
			this.startTime = 0;
			this.remainingTicks = 0;
		}

		/**
		 * Elapsed ticks are ROTATION_DURATION_TICKS minus remainingTicks, times 0.7854 rad. With
		 * 58 ticks left, elapsed is 2 and the angle is 1.5708; clockwise keeps it,
		 * counterclockwise gives -1.5708, which the float remainder leaves negative, so 2π is
		 * added to reach 4.7124. A diagonal tilt alone also produces an angle.
		 */
		public float getCurrentRotationAngle() {
			if ((!isRotating && !isDiagonalTiltActive) || remainingTicks <= 0) {
				return 0.0f;
			}

			int elapsedTicks = ROTATION_DURATION_TICKS - remainingTicks;
			float angle = elapsedTicks * 0.7854F; // 约0.25π per tick

			if (isClockwise) {
				// 顺时针
				angle = angle % ((float) (2 * Math.PI));
			} else {
				// 逆时针
				angle = (-angle) % ((float) (2 * Math.PI));
				if (angle < 0) {
					angle += 2 * Math.PI;
				}
			}

			return angle;
		}
	}

	// 全局HashMap存储所有远程玩家的旋转数据
	private static final Map<UUID, RemotePlayerRotation> remotePlayerRotations = new HashMap<>();

	// 渲染时当前处理的玩家UUID（ThreadLocal防止并发冲突）
	private static final ThreadLocal<UUID> currentRenderingPlayerUuid = new ThreadLocal<>();

	/**
	 * 设置当前渲染的玩家UUID
	 */
	public static void setCurrentRenderingPlayerUuid(UUID uuid) {
		// ThreadLocal keeps one value per thread, so a UUID set on one thread is invisible to
		// others and get returns null on a thread that never set it.
		currentRenderingPlayerUuid.set(uuid);
	}

	/**
	 * 获取当前渲染的玩家UUID
	 */
	public static UUID getCurrentRenderingPlayerUuid() {
		return currentRenderingPlayerUuid.get();
	}

	/**
	 * 获取指定玩家的旋转数据
	 */
	public static RemotePlayerRotation getPlayerRotation(UUID playerUuid) {
		// Returns null for any player whose rotation payload has not been received since the map
		// was last cleared on join.
		return remotePlayerRotations.get(playerUuid);
	}

	/**
	 * 获取本地玩家当前旋转角度（兼容性方法）
	 */
	public static float getRotationAngle() {
		class_310 client = class_310.method_1551();
		if (client.field_1724 == null) {
			return 0.0f;
		}

		// The local player's entry is created only by the rotation receiver when the server echoes
		// this player's own rotation, so it can be absent and then the angle is 0.
		RemotePlayerRotation rotation = remotePlayerRotations.get(client.field_1724.method_5667());
		if (rotation == null) {
			return 0.0f;
		}

		return rotation.getCurrentRotationAngle();
	}

	/**
	 * 60 ticks of animation; both the receiver and triggerRotation reset remainingTicks to this
	 * value.
	 */
	private static final int ROTATION_DURATION_TICKS = 60; // 3秒 = 60 ticks

	/**
	 * 触发旋转（发送C2S包到服务端，由服务端负责广播到所有客户端，包括自身）
	 */
	private void triggerRotation(boolean isRotating, boolean isClockwise, boolean isBackwardTiltActive,
			boolean isDiagonalTiltActive, class_1657 player) {
		// When dynamic rotation is off, nothing is sent and the local timer is not refreshed.
		if (!ModConfig.enableDynamicRotation) {
			return;
		}

		// 只发送C2S包到服务端，服务端会验证权限并广播到所有客户端
		sendRotationTriggerPacket(isRotating, isClockwise, isBackwardTiltActive, isDiagonalTiltActive);

		// 本地也刷新旋转剩余时间，但不发送包
		UUID playerUuid = player.method_5667();
		// Only refreshes an entry that already exists; the first rotation for this player is
		// created when the server's broadcast arrives.
		RemotePlayerRotation rotation = remotePlayerRotations.get(playerUuid);
		if (rotation != null) {
			rotation.remainingTicks = ROTATION_DURATION_TICKS;
		}
	}

	/**
	 * 发送旋转触发包到服务端
	 */
	private void sendRotationTriggerPacket(boolean isRotating, boolean isClockwise, boolean isBackwardTiltActive,
			boolean isDiagonalTiltActive) {
		// Sending requires a local player; without one the request is dropped silently.
		if (class_310.method_1551().field_1724 == null) {
			return;
		}

		// 创建客户端→服务端的旋转触发包
		PowerRocketMod.SyncRotationC2SPayload payload = new PowerRocketMod.SyncRotationC2SPayload(
				isRotating, isClockwise, isBackwardTiltActive, isDiagonalTiltActive);

		ClientPlayNetworking.send(payload);
	}

	// ========== 辅助方法 ==========

	/**
	 * 检查鞘翅使用条件
	 */
	private static boolean checkElytraUsage(class_1657 player) {
		// Mode 1 only tests the chest slot item against field_8833, mode 2 only tests bit 0x80 of
		// the entity flags byte; modes 0 and any unknown value allow use.
		switch (ModConfig.elytraUsageMode) {
			case 0: // 任意位置
				return true;
			case 1: // 胸甲位置
				class_1799 chestStack = player.method_6118(class_1304.field_6174);
				return chestStack.method_7909() == class_1802.field_8833;
			case 2: // 鞘翅状态
				// 通过实体标志位检查是否正在鞘翅飞行
				byte flags = player.method_5841().method_12789(EntityAccessor.getFlags());
				// Bit 0x80 of the flags byte read through EntityAccessor is the value every check
				// in this class treats as gliding.
				return (flags & 0x80) != 0;
			default:
				return true;
		}
	}

	/**
	 * 在背包中寻找鞘翅并返回槽位索引
	 * 如果未找到返回-1
	 */
	private static int findElytraInInventory(class_1657 player) {
		// Returns the lowest slot holding field_8833, so with two candidates the earlier index is
		// swapped in.
		for (int i = 0; i < player.method_31548().method_5439(); i++) {
			class_1799 stack = player.method_31548().method_5438(i);
			if (!stack.method_7960() && stack.method_7909() == class_1802.field_8833) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 检查是否需要强制使用动力火箭
	 * 未处于鞘翅飞行状态时，必须使用动力火箭
	 */
	private static boolean shouldForcePowerRocket(class_1657 player) {
		// 检查是否在飞行状态
		byte flags = player.method_5841().method_12789(EntityAccessor.getFlags());
		// Not gliding means fireworks are excluded from the choice, since callers then fall back
		// to findBestRocket, which only returns power rockets.
		boolean isGliding = (flags & 0x80) != 0;

		// 不在飞行状态时强制使用动力火箭
		return !isGliding;
	}

	/**
	 * 在背包中寻找非鞘翅胸甲并返回槽位索引
	 * 匹配名称含chestplate的物品
	 * 如果未找到返回-1
	 */
	private static int findChestplateInInventory(class_1657 player) {
		for (int i = 0; i < player.method_31548().method_5439(); i++) {
			class_1799 stack = player.method_31548().method_5438(i);
			if (!stack.method_7960()) {
				// Matching is done on the item's string form, so any item whose name contains
				// "chestplate" qualifies, and no chest block such as an ender chest. The first slot
				// found wins.
				String itemName = stack.method_7909().toString();
				if (itemName.contains("chestplate")
						&& stack.method_7909() != class_1802.field_8833) {
					return i;
				}
			}
		}

		return -1;
	}

	/**
	 * 获取火箭优先级
	 * 烟花火箭=1，1-5级动力火箭=4-8，X级=9，其他=999
	 */
	private static int getRocketPriority(class_1799 stack) {
		// Ranks stacks for findBestRocketInInventory: level 3 gives 3 + 3 = 6, level 10 gives 9,
		// field_8639 gives 1, and any other level such as 6 falls through to 999.
		if (stack.method_7960()) {
			return 999;
		}

		// 烟花火箭优先级1
		if (stack.method_7909() == class_1802.field_8639) {
			return 1;
		}

		// 动力火箭优先级
		if (stack.method_7909() instanceof PowerRocketItem) {
			PowerRocketItem rocket = (PowerRocketItem) stack.method_7909();
			int level = rocket.getPowerLevel();

			// 1级=4, 2级=5, 3级=6, 4级=7, 5级=8, X级=9
			if (level >= 1 && level <= 5) {
				return 3 + level;
			} else if (level == 10) { // X级的内部等级是10
				return 9;
			}
		}

		return 999; // 其他物品
	}

	/**
	 * 按键触发专用：寻找最佳火箭（允许烟花火箭）
	 */
	private static class_1799 findBestRocketForKeyTrigger(class_1657 player) {
		// 如果启用"使用手中物品优先"，先寻找手中的火箭
		if (ModConfig.preferHandRocket) {
			// With preferHandRocket a rocket held in exactly one hand wins; otherwise, and also
			// when both hands hold rockets, the inventory scan decides.
			class_1799 handRocket = findBestRocketInHands(player);
			if (handRocket != null) {
				return handRocket;
			}
			// 手中没有，再寻找背包
			return findBestRocketInInventory(player);
		}

		// 默认优先级：背包优先 → 手中次之
		class_1799 inventoryRocket = findBestRocketInInventory(player);
		if (inventoryRocket != null) {
			return inventoryRocket;
		}

		// 背包中没有，再寻找手中的火箭
		return findBestRocketInHands(player);
	}

	/**
	 * 在手中寻找火箭（只有一只手持有火箭时才返回）
	 */
	private static class_1799 findBestRocketInHands(class_1657 player) {
		class_1799 mainHandStack = player.method_6047();
		class_1799 offHandStack = player.method_6079();

		// A hand counts only for a PowerRocketItem or field_8639; when both hands qualify neither
		// is chosen, leaving the decision to the inventory search.
		boolean mainHasRocket = !mainHandStack.method_7960() &&
				(mainHandStack.method_7909() instanceof PowerRocketItem || mainHandStack.method_7909() == class_1802.field_8639);
		boolean offHasRocket = !offHandStack.method_7960() &&
				(offHandStack.method_7909() instanceof PowerRocketItem || offHandStack.method_7909() == class_1802.field_8639);

		if (!mainHasRocket && !offHasRocket) {
			return null;
		}

		if (mainHasRocket && !offHasRocket) {
			return mainHandStack;
		} else if (!mainHasRocket && offHasRocket) {
			return offHandStack;
		} else {
			// 两手都有火箭时不返回
			return null;
		}
	}

	/**
	 * 在背包中寻找最佳火箭
	 */
	private static class_1799 findBestRocketInInventory(class_1657 player) {
		// Any power rocket or field_8639 stack is ranked by getRocketPriority, and strict
		// comparison keeps the earliest slot on ties. With preferHighLevelRocket off, field_8639
		// (priority 1) beats a level-2 rocket (priority 5) regardless of slot order; with it on,
		// the rocket wins. This ranking does not consult rocketLevelEnabled.
		int bestPriority = ModConfig.preferHighLevelRocket ? -1 : 999;
		int bestSlot = -1;

		for (int i = 0; i < player.method_31548().method_5439(); i++) {
			class_1799 stack = player.method_31548().method_5438(i);
			if (stack.method_7960() ||
					(!(stack.method_7909() instanceof PowerRocketItem) && stack.method_7909() != class_1802.field_8639)) {
				continue;
			}

			int priority = getRocketPriority(stack);

			if (ModConfig.preferHighLevelRocket) {
				// 优先级越大越好（X级优先）
				if (priority > bestPriority) {
					bestPriority = priority;
					bestSlot = i;
				}
			} else {
				// 优先级越小越好
				if (priority < bestPriority) {
					bestPriority = priority;
					bestSlot = i;
				}
			}
		}

		if (bestSlot == -1) {
			return null;
		}

		// Returns the live inventory stack, so callers can later find its slot by identity
		// comparison.
		return player.method_31548().method_5438(bestSlot);
	}

	/**
	 * 发送消息（根据全局冷却和启用状态）
	 */
	private void sendMessageIfEnabled(class_1657 player, class_2561 message) {
		// A message sent within 5 ticks of the previous one is dropped, not queued, so only the
		// first of several messages in the same tick is shown.
		if (ModConfig.showMessageTips && player != null && globalMessageCooldown <= 0) {
			player.method_7353(message, true);
			globalMessageCooldown = 5; // 0.25秒 = 5 ticks
		}
	}

	/**
	 * 处理按键触发火箭的逻辑
	 */
	private void processRocketKeyTrigger(class_1657 player) {
		// Decides between starting a one-key takeoff, which may include an elytra swap, and an
		// immediate key-triggered launch; either path ends by arming keyCooldownRemaining.
		class_310 client = class_310.method_1551();
		if (client.field_1724 == null || client.field_1687 == null) {
			return;
		}

		// ========== 预检查：检查火箭和鞘翅 ==========
		boolean oneKeyTakeoffTriggered = false; // 用于延迟锁的标志

		// 检查是否骑乘实体
		class_1297 vehicle = player.method_5854();
		// Riding anything skips the one-key takeoff checks and goes straight to the normal
		// elytra-usage test and launch.
		boolean isRidingVehicle = vehicle != null;

		// 仅在未骑乘实体且启用了一键起飞功能时执行检查
		if (!isRidingVehicle && ModConfig.enableOneKeyTakeoff) {

			// 1. 检查火箭（手中、背包）
			boolean hasRocket = false;
			class_1799 mainHandStack = player.method_6047();
			class_1799 offHandStack = player.method_6079();

			// This presence test accepts any power rocket or field_8639 in a hand or inventory
			// slot and ignores level selection, so a takeoff can start even when the later rocket
			// choice finds nothing allowed.
			if (!mainHandStack.method_7960() &&
					(mainHandStack.method_7909() instanceof PowerRocketItem ||
							mainHandStack.method_7909() == class_1802.field_8639)) {
				hasRocket = true;
			} else if (!offHandStack.method_7960() &&
					(offHandStack.method_7909() instanceof PowerRocketItem ||
							offHandStack.method_7909() == class_1802.field_8639)) {
				hasRocket = true;
			} else {
				// 搜索背包
				for (int i = 0; i < player.method_31548().method_5439(); i++) {
					class_1799 stack = player.method_31548().method_5438(i);
					if (!stack.method_7960() &&
							(stack.method_7909() instanceof PowerRocketItem ||
									stack.method_7909() == class_1802.field_8639)) {
						hasRocket = true;
						break;
					}
				}
			}

			// 2. 检查鞘翅（胸甲、背包）
			class_1799 chestStack = player.method_6118(class_1304.field_6174);
			boolean hasElytraInChest = !chestStack.method_7960() && chestStack.method_7909() == class_1802.field_8833;

			int elytraSlot = -1;
			if (!hasElytraInChest) {
				elytraSlot = findElytraInInventory(player);
			}

			boolean hasElytraAvailable = hasElytraInChest || (elytraSlot >= 0);

			// 3. 如果两个都没有，显示消息并返回
			if (!hasRocket && !hasElytraAvailable) {
				sendMessageIfEnabled(player, class_2561.method_43470("§c [一键起飞] 不满足使用条件！"));
				return;
			}

			// 4. 如果有鞘翅但没有火箭，提示并返回
			if (!hasRocket) {
				sendMessageIfEnabled(player, class_2561.method_43470("§c 背包已无可用火箭（动力火箭或烟花火箭）！"));
				return;
			}

			// 5. 如果有鞘翅且有火箭，检查是否已在飞行状态
			if (hasElytraAvailable) {
				// Already gliding means no takeoff is started, so oneKeyTakeoffTriggered stays
				// false and the key launches directly.
				byte flags = player.method_5841().method_12789(EntityAccessor.getFlags());
				boolean isGliding = (flags & 0x80) != 0;

				if (!isGliding) {
					// 不在飞行状态 → 启动一键起飞流程
					if (!hasElytraInChest) {
						// 鞘翅在背包中
						if (elytraSlot >= 0) {
							// Swap path: currentStep is 1 but the delay timer is 0, so the step
							// block waits until the swap is verified, which arms the timer with 2.
							sendMessageIfEnabled(player, class_2561.method_43470("§a§l[一键起飞] §f开始切换鞘翅..."));
							// 发送鞘翅切换请求（C2S包）
							PowerRocketMod.SwapElytraC2SPayload payload = new PowerRocketMod.SwapElytraC2SPayload(
									elytraSlot, 0);
							ClientPlayNetworking.send(payload);

							// 设置等待鞘翅切换标志
							waitingForElytraSwap = true;
							oneKeyTakeoffTriggered = true; // 标记已启动一键起飞
							elytraSwapRetryCount = 0; // 重置重试次数
							elytraSwapVerifyTimer = 0; // 重置验证计时器
							// 从步骤1开始，鞘翅切换验证通过后再启动延迟计时
							currentStep = 1;
							powerRocketStepDelayTimer = 0;
							// 鞘翅切换期间暂停落地检测（20 tick = 1秒）
							elytraSwapCooldown = 20;
						}
					} else if (hasElytraInChest) {
						// 鞘翅已在胸甲上：直接启动一键起飞流程
						if (!isGliding) {
							sendMessageIfEnabled(player, class_2561.method_43470("§a§l[一键起飞] §f准备起飞..."));
							// Elytra already worn: the step block jumps two ticks from now,
							// presses jump two ticks after that, and launches two ticks later, six
							// ticks after this press in total.
							currentStep = 1;
							powerRocketStepDelayTimer = 2; // 2刻延迟后执行第一步跳跃
							jumpSent = false;
							oneKeyTakeoffTriggered = true; // 标记已启动一键起飞
						}
					}
				}
			}
		}

		// 如果一键起飞被触发，设置延迟锁（40刻=2秒）防止长按快速重复触发
		if (oneKeyTakeoffTriggered) {
			// The cooldown is set after a takeoff start as well as after a direct launch, so a
			// held key cannot start a second takeoff mid-sequence.
			keyCooldownRemaining = KEY_COOLDOWN_TICKS;
		} else {
			// 如果一键起飞未被触发，继续正常的火箭使用逻辑
			// 检查鞘翅使用条件
			if (!checkElytraUsage(player)) {
				// 根据鞘翅使用模式显示对应的错误消息
				if (ModConfig.elytraUsageMode == 2) {
					sendMessageIfEnabled(player, class_2561.method_43470("§c 你必须在鞘翅飞行状态下才能使用！"));
				} else {
					sendMessageIfEnabled(player, class_2561.method_43470("§c 你必须穿着鞘翅才能使用动力火箭！"));
				}
			} else {
				// 直接使用背包火箭（按键触发允许烟花火箭）
				useRocketForKeyTrigger(player, null);
				keyCooldownRemaining = KEY_COOLDOWN_TICKS;
			}
		}
	}

	/**
	 * 清除所有方向性飞行标志及对应状态变量
	 */
	private static void clearAllDirectionFlags() {
		// Clears every flag that steers handleBoostEffect so that a new launch is not redirected
		// by an older one; a leftover isVerticalLaunchActive, for example, would override a new
		// look-direction boost because it is checked first.
		isVerticalLaunchActive = false;
		isVerticalDownLaunchActive = false;
		isDiagonalUpLaunchActive = false;
		isBackwardLaunchActive = false;
		isHighAltitudeProtectionActive = false;
		isLowAltitudeProtectionActive = false;
		isVoidProtectionActive = false;
	}

	/**
	 * 按键触发专用：使用火箭
	 * 与其他使用火箭的方法不同的是，这个方法允许使用烟花火箭
	 * 可传入自定义发射方向向量，为null时使用玩家视线方向
	 */
	private void useRocketForKeyTrigger(class_1657 player, class_243 customDirection) {
		// Key-triggered launch: may pick field_8639 when gliding and firework integration is on;
		// the firework then goes to the server and skips the boost, direction flags and rotation
		// entirely.
		class_310 client = class_310.method_1551();
		if (client.field_1724 == null || client.field_1687 == null) {
			return;
		}

		// 检查是否需要强制使用动力火箭
		boolean forcePowerRocket = shouldForcePowerRocket(player);

		// 按键触发：允许烟花火箭（除非强制使用动力火箭）
		class_1799 rocketStack;
		// When not gliding, or when firework integration is off, only power rockets are
		// considered, through the level-filtered findBestRocket.
		if (!forcePowerRocket && ModConfig.enableFireworkIntegration) {
			rocketStack = findBestRocketForKeyTrigger(player);
		} else {
			rocketStack = findBestRocket(player);
		}

		// handleNoRocket shows the reason and returns true when rocketStack is null.
		if (handleNoRocket(rocketStack, client.field_1724, "§c ")) {
			return;
		}

		// 如果是烟花火箭，使用原版烟花火箭逻辑
		if (rocketStack.method_7909() == class_1802.field_8639) {
			useVanillaFireworkFromStack(player, rocketStack);
			return;
		}

		// 是动力火箭，使用动力火箭逻辑

		// 获取发射方向
		class_243 direction;
		// The direction only affects power rockets; firework launches have already returned.
		if (customDirection != null) {
			// 使用自定义方向
			direction = customDirection;
		} else {
			// 使用玩家视线方向
			direction = player.method_5720();
		}

		// 清除所有方向性飞行标志，避免残留覆盖新方向
		clearAllDirectionFlags();

		// 触发飞行效果
		useRocketWithDirection(player, rocketStack, direction);
		// 触发旋转效果（按键触发，逆时针）
		triggerRotation(true, false, false, false, player);
	}

	/**
	 * 处理原版烟花火箭按键触发逻辑
	 * 
	 * @param player      玩家实体
	 * @param isLongPress 是否为长按
	 */
	private void handleVanillaFireworkTrigger(class_1657 player, boolean isLongPress) {
		// 检查是否允许在潜行时使用火箭
		if (!ModConfig.canUseRocketWhileSneaking && player.method_5715()) {
			// The sneaking check applies to both short and long presses and does not touch the
			// cooldown.
			sendMessageIfEnabled(player, class_2561.method_43470("§c 蹲下时不能使用烟花火箭！"));
			return;
		}

		// 如果是长按调用，检查冷却（短按不检查冷却）
		if (isLongPress && vanillaFireworkCooldownRemaining > 0) {
			// Long presses within the 40-tick cooldown are ignored without a message.
			return; // 冷却中，静默不触发
		}

		// Without one-key takeoff the firework is used straight away, with no glide or elytra
		// check here.
		if (!ModConfig.enableOneKeyTakeoff) {
			// 一键起飞禁用：直接使用烟花火箭
			useVanillaFirework(player);
		} else {
			// 一键起飞启用：检查鞘翅并触发一键起飞流程
			int fireworkSlot = findVanillaFireworkInInventory(player);
			// Searches main hand, then off hand, then inventory; -1 means none anywhere.
			if (fireworkSlot == -1) {
				// 背包中没有烟花火箭
				sendMessageIfEnabled(player, class_2561.method_43470("§c 背包里没有烟花火箭！"));
				return;
			}

			// 检查是否穿着鞘翅（胸甲位置）
			class_1799 chestStack = player.method_6118(class_1304.field_6174);
			boolean hasElytraInChest = !chestStack.method_7960() && chestStack.method_7909() == class_1802.field_8833;

			// 检查背包中是否有鞘翅
			int elytraSlot = -1;
			if (!hasElytraInChest) {
				elytraSlot = findElytraInInventory(player);
			}
			// Elytra in the chest slot or anywhere in the inventory counts as available.
			boolean hasElytraAvailable = hasElytraInChest || elytraSlot >= 0;

			if (!hasElytraAvailable) {
				// 没有鞘翅：显示消息并返回
				sendMessageIfEnabled(player, class_2561.method_43470("§c 你必须穿着鞘翅才能使用烟花火箭！"));
				return;
			}

			// 有鞘翅：检查是否已在飞行状态
			byte flags = player.method_5841().method_12789(EntityAccessor.getFlags());
			boolean isGliding = (flags & 0x80) != 0;

			// Gliding players fire immediately; only grounded players go through the takeoff
			// steps.
			if (isGliding) {
				// 已在飞行：直接触发原版烟花火箭
				useVanillaFirework(player);
			} else {
				// 未在飞行状态：启动一键起飞流程
				// 如果鞘翅在背包中，先切换鞘翅
				if (!hasElytraInChest && elytraSlot >= 0) {
					// 发送鞘翅切换请求（C2S包）
					PowerRocketMod.SwapElytraC2SPayload payload = new PowerRocketMod.SwapElytraC2SPayload(
							elytraSlot, 0);
					// Same swap handshake as the power-rocket path, but
					// vanillaFireworkOneKeyTakeoffTriggered tells the verify step which flow to
					// resume.
					ClientPlayNetworking.send(payload);

					// 设置等待鞘翅切换标志
					waitingForElytraSwap = true;
					vanillaFireworkOneKeyTakeoffTriggered = true;
					elytraSwapRetryCount = 0;
					elytraSwapVerifyTimer = 0;
					// Timer 0 keeps the firework step block idle until the swap is verified,
					// because that block only runs while its timer is positive.
					vanillaFireworkCurrentStep = 1; // 从步骤1开始（跳过步骤0的等待）
					vanillaFireworkStepDelayTimer = 0;
					// 鞘翅切换期间暂停落地检测（20 tick = 1秒）
					elytraSwapCooldown = 20;
				} else {
					// 鞘翅在胸甲上：直接启动一键起飞流程
					vanillaFireworkCurrentStep = 1; // 从步骤1开始（跳过步骤0的等待）
					// Two ticks to the jump, two more to the jump-key press, two more to the
					// firework: six ticks after the press.
					vanillaFireworkStepDelayTimer = 2; // 2刻延迟后执行第一步跳跃
					vanillaFireworkJumpSent = false;
					vanillaFireworkOneKeyTakeoffTriggered = true;
				}
			}
		}

		// 如果是长按调用，设置冷却时间（40刻 = 2秒）
		if (isLongPress) {
			// Only the long-press path arms the cooldown. Holding from tick 0 fires at 0 (short)
			// and 20 (long, cooldown 40); at 40 twenty cooldown ticks remain, so the next fire is
			// at 60, then 100.
			vanillaFireworkCooldownRemaining = VANILLA_FIREWORK_COOLDOWN_TICKS;
		}
		// 短按不设置冷却，允许可连续使用
	}

	/**
	 * ModConfig.load must run first because the key bindings below take their key codes from it.
	 * Everything else is registered once here: tooltip and item-group hooks, the join reset, the
	 * right-click callback, S2C receivers, HUD renderers and several END_CLIENT_TICK listeners
	 * sharing the static fields.
	 */
	@Override
	public void onInitializeClient() {
		// 加载配置
		ModConfig.load();

		// 使用ModConfig中保存的按键代码初始化按键绑定
		createUseRocketKeyBinding(ModConfig.useRocketKeyCode);

		// 注册打开设置界面按键（默认键码39）
		openSettingsKeyBinding = KeyBindingHelper.registerKeyBinding(new class_304(
				"key.powerrocket.open_settings",
				39,
				ModKeyCategories.POWER_ROCKET_CATEGORY));

		// 注册垂直起飞按键（使用ModConfig中的按键码）
		verticalLaunchKeyBinding = KeyBindingHelper.registerKeyBinding(new class_304(
				"key.powerrocket.vertical_launch",
				ModConfig.verticalLaunchKeyCode,
				ModKeyCategories.POWER_ROCKET_CATEGORY));

		// 注册垂直下飞按键（使用ModConfig中的按键码）
		verticalDownLaunchKeyBinding = KeyBindingHelper.registerKeyBinding(new class_304(
				"key.powerrocket.vertical_down_launch",
				ModConfig.verticalDownLaunchKeyCode,
				ModKeyCategories.POWER_ROCKET_CATEGORY));

		// 注册斜上起飞按键（使用ModConfig中的按键码）
		diagonalUpLaunchKeyBinding = KeyBindingHelper.registerKeyBinding(new class_304(
				"key.powerrocket.diagonal_up_launch",
				ModConfig.diagonalUpLaunchKeyCode,
				ModKeyCategories.POWER_ROCKET_CATEGORY));

		// 注册向后起飞按键（使用ModConfig中的按键码）
		backwardLaunchKeyBinding = KeyBindingHelper.registerKeyBinding(new class_304(
				"key.powerrocket.backward_launch",
				ModConfig.backwardLaunchKeyCode,
				ModKeyCategories.POWER_ROCKET_CATEGORY));

		// 注册原版烟花火箭按键（无默认键位，手动设置）
		vanillaFireworkKeyBinding = KeyBindingHelper.registerKeyBinding(new class_304(
				"key.powerrocket.vanilla_firework",
				-1,
				ModKeyCategories.POWER_ROCKET_CATEGORY));

		// 注册玩家导航标点按键（无默认键位，手动设置）
		playerNavigationKeyBinding = KeyBindingHelper.registerKeyBinding(new class_304(
				"key.powerrocket.player_navigation",
				-1,
				ModKeyCategories.POWER_ROCKET_CATEGORY));

		// 注册物品提示文本监听器
		ItemTooltipCallback.EVENT.register((stack, context, type, lines) -> {
			// Appends recipe lines only for power rockets; levels outside 1–5 and 10 get the blank
			// line but no recipe.
			if (stack.method_7909() instanceof PowerRocketItem) {
				PowerRocketItem rocket = (PowerRocketItem) stack.method_7909();
				int powerLevel = rocket.getPowerLevel();

				// 添加空行
				lines.add(class_2561.method_43470(""));

				// 根据等级添加配方提示
				if (powerLevel == 1) {
					// 1级：纸 × 1 + 火焰弹 × 1 + 火药 × 2
					lines.add(class_2561.method_43470("§f📋 §f合成配方:"));
					lines.add(class_2561.method_43470("§f• §f纸 × 1 + §f火焰弹 × 1 + §f火药 × 2"));
				} else if (powerLevel >= 2 && powerLevel <= 5) {
					// 2-5级：上一级动力火箭 × 1 + 火焰弹 × 1 + 火药 × 2
					String romanNumeral;
					// Names the previous level in roman numerals: level 3 gives powerLevel − 1 =
					// 2, shown as "II".
					switch (powerLevel - 1) {
						case 1:
							romanNumeral = "I";
							break;
						case 2:
							romanNumeral = "II";
							break;
						case 3:
							romanNumeral = "III";
							break;
						case 4:
							romanNumeral = "IV";
							break;
						default:
							romanNumeral = String.valueOf(powerLevel - 1);
							break;
					}
					lines.add(class_2561.method_43470("§f📋 §f合成配方:"));
					lines.add(class_2561.method_43470("§f• §6动力火箭 " + romanNumeral + " × 1"));
					lines.add(class_2561.method_43470("§f• §f火焰弹 × 1 + §f火药 × 2"));
				} else if (powerLevel == 10) {
					// X级：动力火箭 V × 1 + 龙息 × 1 + 烈焰棒 × 1 + 恶魂之泪 × 1
					lines.add(class_2561.method_43470("§f📋 §f合成配方:"));
					lines.add(class_2561.method_43470("§f• §6动力火箭 V × 1"));
					lines.add(class_2561.method_43470("§f• §f龙息 × 1 + §f烈焰棒 × 1 + §f恶魂之泪 × 1"));
				}
			}
		});

		// 加入服务器时重置创造模式飞行状态、速度缓存及所有功能状态
		ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
			// Joining a server returns nearly every static field to idle, empties the rotation map
			// and navigation cache and turns player navigation off, so timers or flags from a
			// previous world cannot fire in the new one.
			ViewControlManager.resetCreativeFlight();
			SpeedCalculator.resetPositionCache();
			// 重置高空保护状态
			wasAboveHighAltitudeThreshold = false;
			highAltitudeCooldownRemaining = 0;
			isHighAltitudeProtectionActive = false;
			// 重置低空保护状态
			lowAltitudeCooldownRemaining = 0;
			isLowAltitudeProtectionActive = false;
			// 重置低速保护状态
			wasAboveSpeedThreshold = false;
			lowSpeedCooldownRemaining = 0;
			isLowSpeedProtectionActive = false;
			lastFramePosition = null;
			currentFramePosition = null;
			// 重置计时加速状态
			timedAccelerationCooldownRemaining = 0;
			timedAccelerationTimer = 0;
			isTimedAccelerationActive = false;
			// 重置虚空保护状态
			isVoidProtectionActive = false;
			voidProtectionCooldownRemaining = 0;
			// 重置方向性飞行状态
			isVerticalLaunchActive = false;
			isVerticalDownLaunchActive = false;
			isDiagonalUpLaunchActive = false;
			isBackwardLaunchActive = false;
			currentStep = 0;
			powerRocketStepDelayTimer = 0;
			jumpSent = false;
			// 重置原版烟花火箭一键起飞状态
			vanillaFireworkOneKeyTakeoffTriggered = false;
			vanillaFireworkCurrentStep = 0;
			vanillaFireworkStepDelayTimer = 0;
			vanillaFireworkJumpSent = false;
			// 重置防误检测机制冷却计时器
			elytraSwapCooldown = 0;
			// 重置鞘翅验证机制
			elytraSwapVerifyTimer = 0;
			waitingForElytraSwap = false;
			// 重置落水保护触发状态
			fallProtectionTriggered = false;
			hasCrossedFallThreshold = false;
			fallStartHeight = -1.0;
			autoCollectTimer = 0;
			isBucketPlaced = false;
			placedBucketSlot = -1;
			// 重置落地胸甲状态
			wasGlidingForLanding = false;
			landingChestplateDelayTimer = 0;
			isWaitingForLandingTrigger = false;
			landingDetectionCooldown = 0;
			// 重置双空取飞状态
			wasJumpKeyPressed = false;
			jumpKeyCooldown = 0;
			firstJumpPressTime = 0;
			firstJumpWasGliding = false;
			// 重置贴地飞行状态
			isGroundHuggingActive = false;
			// 重置按键冷却状态
			keyCooldownRemaining = 0;
			wasUseRocketKeyPressed = false;
			useRocketKeyHoldTime = 0;
			vanillaFireworkCooldownRemaining = 0;
			wasVanillaFireworkKeyPressed = false;
			vanillaFireworkKeyHoldTime = 0;
			wasVerticalLaunchKeyPressed = false;
			verticalLaunchKeyHoldTime = 0;
			wasVerticalDownLaunchKeyPressed = false;
			verticalDownLaunchKeyHoldTime = 0;
			wasDiagonalUpLaunchKeyPressed = false;
			diagonalUpLaunchKeyHoldTime = 0;
			wasBackwardLaunchKeyPressed = false;
			backwardLaunchKeyHoldTime = 0;
			// 重置客户端旋转数据
			remotePlayerRotations.clear();
			// 重置飞行控制状态
			ViewControlManager.resetFlightControl();
			// 重置一键起飞跳跃延迟
			oneKeyTakeoffJumpDelay = 0;
			// 重置原版烟花火箭跳跃延迟
			vanillaFireworkJumpDelay = 0;
			// 重置全局消息冷却
			globalMessageCooldown = 0;
			// 重置鞘翅重试次数
			elytraSwapRetryCount = 0;
			// 重置落水功能状态
			placedWaterX = 0.0;
			placedWaterY = 0.0;
			placedWaterZ = 0.0;
			// 重置实体烟花火箭发射时间戳
			lastEntityRocketLaunchTime = 0;
			// 重置右键触发动力火箭时间戳
			lastRightClickRocketTime = 0;
			// 关闭玩家导航功能
			ModConfig.enablePlayerNavigation = false;
			// Navigation is switched off in the config on each join.
			PlayerNavigationManager.clearCache();
		});
		// First tick listener: settings key, navigation key, creative flight, the bucket collect
		// timer, fall protection and rotation countdowns.
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			// 打开设置界面按键处理
			if (openSettingsKeyBinding.method_1436() && client.field_1724 != null) {
				// Opens ModConfigScreen with a null argument whenever the binding's method_1436
				// check passes and a player exists.
				client.method_1507(new ModConfigScreen(null));
			}
			// 玩家导航标点按键处理
			PlayerNavigationManager.handlePlayerNavigationKey(client, playerNavigationKeyBinding);
			// 处理创造模式飞行
			ViewControlManager.handleCreativeFlight(client);
			// 自动收集水桶计时器
			if (autoCollectTimer > 0) {
				// The collect request is sent four ticks after placement, using the slot and
				// coordinates stored by executeFallProtection; clearing fallProtectionTriggered
				// then allows the next fall to trigger again.
				autoCollectTimer--;
				if (autoCollectTimer == 0 && client.field_1724 != null && client.field_1687 != null) {
					// 发送收集请求 C2S
					PowerRocketMod.CollectBucketC2SPayload payload = new PowerRocketMod.CollectBucketC2SPayload(
							placedBucketSlot, placedWaterX, placedWaterY, placedWaterZ);
					ClientPlayNetworking.send(payload);
					isBucketPlaced = false;
					placedBucketSlot = -1;
					fallProtectionTriggered = false; // 重置防连触标记
				}
			}

			// 落水保护触发检测（每tick检测）
			if (ModConfig.fallProtectionMode > 0 && client.field_1724 != null && client.field_1687 != null) {
				// Fall protection runs every tick while a mode is selected; otherwise the fall
				// tracking is reset so that re-enabling starts fresh.
				checkFallProtection(client.field_1724, client);
			} else {
				fallStartHeight = -1.0;
				hasCrossedFallThreshold = false;
			}

			// 更新所有远程玩家的旋转状态（每tick减少剩余时间）
			for (RemotePlayerRotation rotation : remotePlayerRotations.values()) {
				// Rotation timers tick down here for every tracked player; an entry at 0 stays in
				// the map with its flags cleared.
				if (rotation.remainingTicks > 0) {
					rotation.remainingTicks--;
					if (rotation.remainingTicks == 0) {
						rotation.isRotating = false;
						rotation.isBackwardTiltActive = false;
						rotation.isDiagonalTiltActive = false;
					}
				}
			}
		});

		// 将自定义动力火箭物品添加到原版物品分组
		ItemGroupEvents.modifyEntriesEvent(class_7706.field_41060).register(entries -> {
			// Adds the six power rocket items to the item group identified by
			// class_7706.field_41060.
			entries.method_45421(PowerRocketMod.POWER_ROCKET_LEVEL_1);
			entries.method_45421(PowerRocketMod.POWER_ROCKET_LEVEL_2);
			entries.method_45421(PowerRocketMod.POWER_ROCKET_LEVEL_3);
			entries.method_45421(PowerRocketMod.POWER_ROCKET_LEVEL_4);
			entries.method_45421(PowerRocketMod.POWER_ROCKET_LEVEL_5);
			entries.method_45421(PowerRocketMod.POWER_ROCKET_X);
		});

		// 注册全局UseItemCallback - 处理右键使用动力火箭的逻辑
		UseItemCallback.EVENT.register((player, world, hand) -> {
			// Everything below runs only when world.method_8608() is true; otherwise field_5811 is
			// returned, as for items that are not power rockets.
			if (!world.method_8608()) {
				return class_1269.field_5811;
			}

			// Reads the stack in the hand the use event came from; the other hand is derived from
			// it below.
			class_1799 itemStack = player.method_5998(hand);

			// 检查是否是动力火箭物品
			if (itemStack.method_7909() instanceof PowerRocketItem) {
				// 检查另一只手的物品，满足条件时优先触发实体火箭发射
				class_1268 offHand = (hand == class_1268.field_5808) ? class_1268.field_5810 : class_1268.field_5808;
				class_1799 offHandStack = player.method_5998(offHand);
				// An entity launch needs field_8884 in the other hand and the server's
				// entity-rocket flag, which arrives through SyncEntityRocketConfigS2CPayload.
				if (offHandStack.method_7909() == class_1802.field_8884 && serverEnableEntityRocket) {
					// 右键触发增加100ms冷却限制
					long currentTime = System.currentTimeMillis();
					// Clicks at 1000 ms and 1050 ms: the second returns field_5812 without
					// launching and without updating the timestamp.
					if (currentTime - lastEntityRocketLaunchTime < 100L) {
						return class_1269.field_5812;
					}
					lastEntityRocketLaunchTime = currentTime;

					// 服务器启用实体烟花火箭，直接发起实体烟花火箭发射请求
					class_243 direction = player.method_5720();
					// The spawn point is the player position plus method_5751() on the Y axis,
					// shifted by the method_5720 vector, so the launch starts in front of the
					// player along that vector.
					double spawnX = player.method_23317() + direction.field_1352;
					double spawnY = player.method_23318() + player.method_5751() + direction.field_1351;
					double spawnZ = player.method_23321() + direction.field_1350;

					// 发送实体烟花火箭发射请求到服务器
					PowerRocketItem rocketItem = (PowerRocketItem) itemStack.method_7909();
					int powerLevel = rocketItem.getPowerLevel();
					// Carries the spawn point, the method_5720 vector and the power level; the -1
					// first argument is passed as is.
					PowerRocketMod.EntityRocketLaunchC2SPayload launchPayload = new PowerRocketMod.EntityRocketLaunchC2SPayload(
							-1,
							spawnX, spawnY, spawnZ,
							direction.field_1352, direction.field_1351, direction.field_1350,
							powerLevel);
					ClientPlayNetworking.send(launchPayload);

					// 播放发射声音
					SoundManager.playLaunchSound(player, new class_243(spawnX, spawnY, spawnZ));

					// 在客户端对另一只手的物品执行1点消耗
					offHandStack.method_71012(1, player, offHand);

					// 如果不是创造模式，发送消耗动力火箭的C2S包
					if (!player.method_68878()) {
						// 槽位为-1表示消耗手中的动力火箭
						PowerRocketMod.ConsumeRocketC2SPayload payload = new PowerRocketMod.ConsumeRocketC2SPayload(
								hand.ordinal(), -1);
						// Creative players are detected by method_68878 and skip this request, so
						// only survival-style players lose a rocket; the other hand's item was
						// already reduced by one locally above.
						ClientPlayNetworking.send(payload);
					}

					return class_1269.field_5812;
				}
				// 检查是否允许在潜行时使用火箭
				if (!ModConfig.canUseRocketWhileSneaking && player.method_5715()) {
					// 显示错误消息（根据全局冷却和启用状态）
					sendMessageIfEnabled(player, class_2561.method_43470("§c 蹲下时不能使用动力火箭！"));
					// Returning field_5814 here and on the elytra failure below ends the use
					// without a launch.
					return class_1269.field_5814;
				}

				// 检查鞘翅使用条件
				if (!checkElytraUsage(player)) {
					// 根据鞘翅使用模式显示对应的错误消息
					if (ModConfig.elytraUsageMode == 2) {
						sendMessageIfEnabled(player, class_2561.method_43470("§c 你必须在鞘翅飞行状态下才能使用！"));
					} else {
						sendMessageIfEnabled(player, class_2561.method_43470("§c 你必须穿着鞘翅才能使用动力火箭！"));
					}
					return class_1269.field_5814;
				}

				// 右键触发增加100ms冷却限制
				long currentTime = System.currentTimeMillis();
				// Rejected clicks return field_5812, the same result as an accepted launch.
				if (currentTime - lastRightClickRocketTime < 100L) {
					return class_1269.field_5812;
				}
				lastRightClickRocketTime = currentTime;

				// 使用背包中的动力火箭
				useRocketFromInventory(player, false);
				// Right-click launches use findBestRocket, not necessarily the held stack, so a
				// rocket elsewhere in the inventory may be consumed instead.
				return class_1269.field_5812;
			}

			return class_1269.field_5811;
		});
		// 客户端接收飞行姿态同步包，设置对应玩家的鞘翅飞行标志位
		ClientPlayNetworking.registerGlobalReceiver(PowerRocketMod.SyncFlightAttitudeS2CPayload.TYPE,
				(payload, context) -> {
					// Receivers hand their work to client().execute, so map and flag changes
					// happen on the client's own thread rather than the networking thread.
					context.client().execute(() -> {
						if (context.client().field_1687 != null) {
							class_1657 player = context.client().field_1687.method_18470(payload.playerUuid());
							if (player != null) {
								// 根据服务端广播的飞行状态设置标志位
								byte flags = player.method_5841().method_12789(EntityAccessor.getFlags());
								if (payload.isGliding()) {
									// Only bit 0x80 is changed; other bits of the flags byte keep
									// their current values.
									player.method_5841().method_12778(EntityAccessor.getFlags(), (byte) (flags | 0x80));
								} else {
									player.method_5841().method_12778(EntityAccessor.getFlags(), (byte) (flags & ~0x80));
								}
							}
						}
					});
				});

		// 客户端接收旋转同步包，收到包后直接更新状态
		ClientPlayNetworking.registerGlobalReceiver(PowerRocketMod.SyncRotationS2CPayload.TYPE,
				(payload, context) -> {
					context.client().execute(() -> {
						if (context.client().field_1687 != null) {
							class_1657 player = context.client().field_1687.method_18470(payload.playerUuid());
							if (player != null) {
								// Entries are created on first contact and never removed here;
								// only the join handler clears the map.
								RemotePlayerRotation rotation = remotePlayerRotations.get(payload.playerUuid());
								if (rotation == null) {
									rotation = new RemotePlayerRotation(payload.playerUuid());
									remotePlayerRotations.put(payload.playerUuid(), rotation);
								}

								// 更新旋转数据
								boolean stateChanged = rotation.isRotating != payload.isRotating()
										|| rotation.isClockwise != payload.isClockwise()
										|| rotation.isBackwardTiltActive != payload.isBackwardTiltActive()
										|| rotation.isDiagonalTiltActive != payload.isDiagonalTiltActive();
								// stateChanged compares the old fields before they are
								// overwritten; the same payload received twice leaves the timer
								// running, while any change to an active state restarts it at 60.
								rotation.isRotating = payload.isRotating();
								rotation.isClockwise = payload.isClockwise();
								rotation.isBackwardTiltActive = payload.isBackwardTiltActive();
								rotation.isDiagonalTiltActive = payload.isDiagonalTiltActive();

								// 状态变化或新触发时重置计时器
								if (stateChanged && (payload.isRotating() || payload.isBackwardTiltActive()
										|| payload.isDiagonalTiltActive())) {
									// A payload with every state false sets the timer to 0 at once
									// instead of letting it expire.
									rotation.remainingTicks = ROTATION_DURATION_TICKS;
								} else if (!payload.isRotating() && !payload.isBackwardTiltActive()
										&& !payload.isDiagonalTiltActive()) {
									// 所有姿态都停止时，清除状态
									rotation.remainingTicks = 0;
								}
							}
						}
					});
				});

		// 注册客户端接收装备同步包的处理器（用于验证鞘翅切换）
		// 收到装备同步后，若正在等待鞘翅切换，则安排延迟验证
		ClientPlayNetworking.registerGlobalReceiver(PowerRocketMod.SyncEquipmentS2CPayload.TYPE,
				(payload, context) -> {
					context.client().execute(() -> {
						if (context.client().field_1687 != null) {
							class_1657 player = context.client().field_1687.method_18470(payload.playerUuid());
							if (player != null) {
								// 鞘翅切换完成，安排2 tick验证
								if (waitingForElytraSwap) {
									// While waiting for a swap, any equipment sync naming a player
									// present in the world arms the check; the chest slot itself
									// is examined when the timer expires in the key listener.
									elytraSwapVerifyTimer = 2;
								}
							}
						}
					});
				});

		// 接收服务器推送的所有玩家位置数据，更新导航缓存
		ClientPlayNetworking.registerGlobalReceiver(PowerRocketMod.SyncPlayerPositionsS2CPayload.TYPE,
				(payload, context) -> {
					context.client().execute(() -> {
						// 更新所有玩家的缓存
						for (PowerRocketMod.SyncPlayerPositionsS2CPayload.PlayerPositionData data : payload.players()) {
							// Rebuilds the UUID from the two halves the payload carries.
							UUID uuid = new UUID(data.uuidMostSig(), data.uuidLeastSig());
							class_243 pos = new class_243(data.x(), data.y(), data.z());
							String dimensionId = data.dimensionId();

							// 更新缓存
							PlayerNavigationManager.updatePlayerCache(uuid, pos, dimensionId);
						}
					});
				});

		// 接收服务器广播的实体烟花火箭配置同步
		ClientPlayNetworking.registerGlobalReceiver(PowerRocketMod.SyncEntityRocketConfigS2CPayload.TYPE,
				(payload, context) -> {
					context.client().execute(() -> {
						// The flag gates the entity-rocket path in the right-click callback.
						serverEnableEntityRocket = payload.enabled();
					});
				});

		// 接收服务器广播的攻击伤害显示包
		ClientPlayNetworking.registerGlobalReceiver(PowerRocketMod.ShowDamageS2CPayload.TYPE,
				(payload, context) -> {
					context.client().execute(() -> {
						class_310 client = context.client();
						// Mode 0 shows nothing, mode 1 skips explosion damage and mode 2 shows
						// every hit; other values show nothing.
						if (client.field_1724 != null && ModConfig.attackDamageMode != 0) {
							// 根据当前显示模式决定是否显示此消息
							boolean shouldDisplay = false;
							if (ModConfig.attackDamageMode == 1) {
								// 模式1：不显示爆炸伤害
								shouldDisplay = !payload.isExplosion();
							} else if (ModConfig.attackDamageMode == 2) {
								// 模式2：显示全部攻击
								shouldDisplay = true;
							}

							if (shouldDisplay) {
								// 构建伤害消息 [目标名字]: [伤害数]
								String targetName;
								if (payload.isPlayer()) {
									// 玩家：直接使用玩家名字，不要翻译
									targetName = payload.targetTranslationKey();
								} else {
									// 非玩家：使用翻译文本键并翻译
									targetName = class_2561.method_43471(payload.targetTranslationKey()).getString();
								}

								// %.1f gives one decimal, so 12.0 damage on a survivor prints
								// "[§e<name>§r]: §c12.0" and a kill uses §5 for the name.
								String damageText = String.format("§c%.1f", payload.damageAmount());

								// 根据是否击杀使用不同颜色：击杀显示紫色，未击杀显示黄色
								String nameColor = payload.isKill() ? "§5" : "§e";

								String message = String.format("[%s%s§r]: %s", nameColor, targetName, damageText);

								// 显示在动作栏上
								class_2561 messageText = class_2561.method_43470(message);
								client.field_1724.method_7353(messageText, true);
							}
						}
					});
				});

		// 注册客户端tick事件监听按键
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			// Main key listener. Its order matters: cooldowns tick down first, then the use-rocket
			// key, swap verification, the two takeoff step machines, jump-key releases, ground
			// hugging, the boost step, auto-refill, double-space, view control and the remaining
			// launch keys.
			class_1657 player = client.field_1724;
			if (player == null)
				return;

			// 更新按键冷却
			if (keyCooldownRemaining > 0) {
				// Both cooldowns drop before any key is read, so a 40-tick cooldown set on tick 0
				// has reached 0 by the check on tick 40.
				keyCooldownRemaining--;
			}
			if (globalMessageCooldown > 0) {
				globalMessageCooldown--;
			}

			// 处理使用+发射按键（支持长按）
			boolean isUseRocketKeyPressed = (useRocketKeyBinding != null && useRocketKeyBinding.method_1434());
			if (isUseRocketKeyPressed) {
				if (!wasUseRocketKeyPressed) {
					// 首次按下，直接触发
					useRocketKeyHoldTime = 0;
					// 检查是否可以使用火箭
					if (!ModConfig.canUseRocketWhileSneaking && player.method_5715()) {
						sendMessageIfEnabled(player, class_2561.method_43470("§c 蹲下时不能使用动力火箭！"));
					} else {
						// The first pressed tick fires without looking at keyCooldownRemaining, so
						// quick separate taps each trigger.
						processRocketKeyTrigger(player);
					}
				} else {
					// 长按累积
					useRocketKeyHoldTime++;
					// 每20tick（1秒）长按触发一次
					if (useRocketKeyHoldTime >= 20) {
						useRocketKeyHoldTime = 0;
						if (!ModConfig.canUseRocketWhileSneaking && player.method_5715()) {
							sendMessageIfEnabled(player, class_2561.method_43470("§c 蹲下时不能使用动力火箭！"));
						} else if (keyCooldownRemaining <= 0) {
							// 长按也检查冷却
							processRocketKeyTrigger(player);
							// Set even if processRocketKeyTrigger found no rocket, so failed
							// long-press attempts are also throttled to once every 40 ticks.
							keyCooldownRemaining = KEY_COOLDOWN_TICKS;
						}
					}
				}
			} else {
				// 按键未按下，重置长按计时器
				useRocketKeyHoldTime = 0;
			}
			wasUseRocketKeyPressed = isUseRocketKeyPressed;

			// 处理鞘翅切换验证
			if (elytraSwapVerifyTimer > 0) {
				// Runs one verification per expiry: success resumes the takeoff with a 2-tick
				// delay, failure re-sends up to MAX_ELYTRA_SWAP_RETRIES times, and running out of
				// retries or elytras cancels both takeoff flows.
				elytraSwapVerifyTimer--;
				if (elytraSwapVerifyTimer <= 0) {
					// 验证鞘翅是否已切换到胸甲
					class_1799 chestStack = player.method_6118(class_1304.field_6174);
					boolean hasElytraNow = !chestStack.method_7960() && chestStack.method_7909() == class_1802.field_8833;

					// The chest slot is checked locally; a match is taken as proof the swap went
					// through.
					if (hasElytraNow) {
						// 鞘翅已成功切换
						waitingForElytraSwap = false;
						elytraSwapRetryCount = 0;

						// 根据当前的功能选择适当的步骤进度
						if (vanillaFireworkOneKeyTakeoffTriggered) {
							// 原版烟花火箭一键起飞：直接进入步骤1起飞
							vanillaFireworkCurrentStep = 1;
							// Arming the step timer here starts the flow that was parked at step 1
							// with timer 0.
							vanillaFireworkStepDelayTimer = 2;
						} else {
							// 动力火箭一键起飞：直接进入步骤1起飞
							currentStep = 1;
							powerRocketStepDelayTimer = 2;
						}
					} else if (elytraSwapRetryCount < MAX_ELYTRA_SWAP_RETRIES) {
						// 鞘翅切换失败，重试
						elytraSwapRetryCount++;
						sendMessageIfEnabled(player, class_2561.method_43470("§e§l[一键起飞] §f鞘翅切换失败，重试中... ("
								+ elytraSwapRetryCount + "/" + MAX_ELYTRA_SWAP_RETRIES + ")"));
						// The elytra slot is looked up again because the inventory may have
						// changed since the first request.
						int elytraSlot = findElytraInInventory(player);
						if (elytraSlot >= 0) {
							// 重新发送鞘翅切换请求
							PowerRocketMod.SwapElytraC2SPayload retryPayload = new PowerRocketMod.SwapElytraC2SPayload(
									elytraSlot, 0);
							// The re-send is checked 4 ticks later even without an equipment sync,
							// since the timer is set directly.
							ClientPlayNetworking
									.send(retryPayload);
							// 重设验证计时器（重试后再验证一次）
							elytraSwapVerifyTimer = 4; // 再等4 tick
						} else {
							// 背包中找不到鞘翅，取消所有一键起飞流程
							sendMessageIfEnabled(player, class_2561.method_43470("§c§l[一键起飞] §f背包中找不到鞘翅，取消起飞！"));
							// 重置所有一键起飞状态标志
							waitingForElytraSwap = false;
							vanillaFireworkOneKeyTakeoffTriggered = false;
							vanillaFireworkCurrentStep = 0;
							vanillaFireworkStepDelayTimer = 0;
							currentStep = 0;
							powerRocketStepDelayTimer = 0;
						}
					} else {
						// 已达到最大重试次数，放弃并清空所有状态
						sendMessageIfEnabled(player, class_2561.method_43470("§c§l[一键起飞] §f鞘翅切换失败次数过多，取消起飞！"));
						// 重置所有一键起飞状态标志
						waitingForElytraSwap = false;
						// Clearing both flows' step fields cancels whichever takeoff was waiting.
						vanillaFireworkOneKeyTakeoffTriggered = false;
						vanillaFireworkCurrentStep = 0;
						vanillaFireworkStepDelayTimer = 0;
						currentStep = 0;
						powerRocketStepDelayTimer = 0;
					}
				}
			}

			// 一键起飞延迟处理（动力火箭）
			// 步骤1: 跳跃，随后按下空格进入滑翔
			// 步骤2: 使用动力火箭起飞

			if (powerRocketStepDelayTimer > 0) {
				// Traced from a press: the timer goes 2 → 0 on the second tick, the jump applies
				// 0.4 upward velocity and rearms 2; two ticks later the jump key is pressed and
				// step 2 is armed; two ticks after that the launch fires. Each action happens only
				// on the tick the timer reaches zero.
				powerRocketStepDelayTimer--;
				if (powerRocketStepDelayTimer <= 0) {
					// 步骤1: 执行第一次跳跃
					if (currentStep == 1 && !jumpSent) {
						// 给予垂直上升速度
						player.method_18800(player.method_18798().field_1352, 0.4, player.method_18798().field_1350);

						// 发送跳跃同步包
						PowerRocketMod.PlayerJumpC2SPayload jumpPayload = new PowerRocketMod.PlayerJumpC2SPayload();
						ClientPlayNetworking.send(jumpPayload);

						jumpSent = true;
						powerRocketStepDelayTimer = 2; // 2刻延迟后进入下一步
					} else if (currentStep == 1 && jumpSent) {
						// 在水中时请求服务端强制进入滑翔状态
						if (player.method_5799()) {
							ClientPlayNetworking
									.send(new PowerRocketMod.ForceGlideC2SPayload());
						}
						
						// The jump key is held down here and released when
						// vanillaFireworkJumpDelay counts down to zero further below.
						client.field_1690.field_1903.method_23481(true);
						vanillaFireworkJumpDelay = 2; // 2刻后松开
						
						// 再次摁一下空格
						ClientPlayNetworking.send(new PowerRocketMod.PlayerJumpC2SPayload());

						// 进入等待状态（2刻后执行火箭）
						currentStep = 2;
						// jumpSent is cleared so that a later takeoff starts again with the upward
						// velocity half of step 1.
						jumpSent = false;
						powerRocketStepDelayTimer = 2;
					} else if (currentStep == 2) {
						// 使用动力火箭起飞
						currentStep = 3;

						// 使用火箭（视线方向）
						useRocketForKeyTrigger(player, null);
					}
				}
			}

			// 一键起飞延迟处理（原版烟花火箭）
			// 步骤1: 跳跃，随后按下空格进入滑翔
			// 步骤2: 使用原版烟花火箭起飞
			if (vanillaFireworkOneKeyTakeoffTriggered && vanillaFireworkStepDelayTimer > 0) {
				// Runs only while the firework flow flag is set, so power-rocket takeoffs cannot
				// drive this block.
				vanillaFireworkStepDelayTimer--;
				if (vanillaFireworkStepDelayTimer <= 0) {
					// 步骤1: 执行第一次跳跃
					if (vanillaFireworkCurrentStep == 1 && !vanillaFireworkJumpSent) {
						// 给予垂直上升速度
						player.method_18800(player.method_18798().field_1352, 0.4, player.method_18798().field_1350);

						// 发送跳跃同步包
						PowerRocketMod.PlayerJumpC2SPayload jumpPayload = new PowerRocketMod.PlayerJumpC2SPayload();
						ClientPlayNetworking.send(jumpPayload);

						vanillaFireworkJumpSent = true;
						vanillaFireworkStepDelayTimer = 2; // 2刻延迟后进入下一步
					} else if (vanillaFireworkCurrentStep == 1 && vanillaFireworkJumpSent) {
						// 在水中时请求服务端强制进入滑翔状态
						if (player.method_5799()) {
							ClientPlayNetworking
									.send(new PowerRocketMod.ForceGlideC2SPayload());
						}
						
						client.field_1690.field_1903.method_23481(true);
						vanillaFireworkJumpDelay = 2; // 2刻后松开
						
						// 再次摁一下空格
						ClientPlayNetworking.send(new PowerRocketMod.PlayerJumpC2SPayload());

						// 进入等待状态（2刻后执行火箭）
						vanillaFireworkCurrentStep = 2;
						vanillaFireworkJumpSent = false;
						vanillaFireworkStepDelayTimer = 2;
					} else if (vanillaFireworkCurrentStep == 2) {
						// 使用原版烟花火箭起飞
						vanillaFireworkCurrentStep = 3;
						useVanillaFirework(player);

						// 清理状态
						vanillaFireworkOneKeyTakeoffTriggered = false;
						// The flow clears its own flag after firing, so the next press starts a
						// new takeoff.
						vanillaFireworkCurrentStep = 0;
					}
				}
			}

			// 一键起飞跳跃延迟处理（动力火箭）
			if (oneKeyTakeoffJumpDelay > 0) {
				// Counts down and releases the jump key when it reaches zero; the two takeoff
				// flows above arm vanillaFireworkJumpDelay.
				oneKeyTakeoffJumpDelay--;
				if (oneKeyTakeoffJumpDelay <= 0) {
					// 松开空格键
					client.field_1690.field_1903.method_23481(false);
				}
			}

			// 一键起飞跳跃延迟处理（原版烟花火箭）
			if (vanillaFireworkJumpDelay > 0) {
				vanillaFireworkJumpDelay--;
				if (vanillaFireworkJumpDelay <= 0) {
					// 松开空格键
					client.field_1690.field_1903.method_23481(false);
				}
			}

			// 处理贴地飞行功能（每tick检测）
			if (ModConfig.enableGroundHuggingFlight && client.field_1724 != null && client.field_1687 != null) {

				// 检查是否在鞘翅飞行状态
				byte flags = player.method_5841().method_12789(EntityAccessor.getFlags());
				// Ground hugging acts only while gliding and not sneaking; sneaking turns it off
				// even mid-flight.
				boolean isGliding = (flags & 0x80) != 0;

				// 贴地飞行在鞘翅飞行状态 且 未按Shift 时激活
				if (player.method_5715()) {
					// 按Shift时中止贴地
					isGroundHuggingActive = false;
				} else if (isGliding) {
					// 检查是否靠近地面（1格范围内）
					int playerX = (int) Math.floor(player.method_23317());
					int playerFootY = (int) Math.floor(player.method_23318());
					int playerZ = (int) Math.floor(player.method_23321());

					boolean hasBlockInRange = false;
					// The loop covers only y = 1, the single block one below the floored feet
					// position.
					for (int y = 1; y <= 1; y++) {
						class_2338 checkPos = new class_2338(playerX,
								playerFootY - y, playerZ);
						if (!client.field_1687.method_8320(checkPos).method_26215()) {
							hasBlockInRange = true;
							break;
						}
					}

					if (hasBlockInRange) {
						// 靠近地面，激活贴地飞行
						isGroundHuggingActive = true;

						// 贴地修正：如果正在下落，将垂直速度设为0.1
						class_243 velocity = player.method_18798();
						// Downward velocity is replaced by +0.1 while that block is solid, so the
						// glide stops sinking there; upward motion is left alone.
						if (velocity.field_1351 < 0) {
							player.method_18800(velocity.field_1352, 0.1, velocity.field_1350);
						}
					} else {
						// 不靠近地面，取消贴地飞行
						isGroundHuggingActive = false;
					}
				} else {
					// 非飞行状态，取消贴地飞行
					isGroundHuggingActive = false;
				}
			} else if (isGroundHuggingActive) {
				// 功能关闭时重置状态
				isGroundHuggingActive = false;
			}

			// 处理Boost数据和动能
			int[] boostData = PowerRocketItem.getBoostData(player.method_5667());
			// Index 0 of the boost data is the remaining tick count; once it is 0 or missing, the
			// four direction flags are cleared, while protection flags are left to
			// handleBoostEffect.
			if (boostData == null || boostData[0] <= 0) {
				// 动能已耗尽，重置所有方向状态标志
				isVerticalLaunchActive = false;
				isVerticalDownLaunchActive = false;
				isDiagonalUpLaunchActive = false;
				isBackwardLaunchActive = false;
			}
			// Called every tick; it returns at once when no boost is running.
			handleBoostEffect(player);

			// 更新原版烟花火箭冷却
			if (vanillaFireworkCooldownRemaining > 0) {
				vanillaFireworkCooldownRemaining--;
			}

			// 处理自动补充逻辑
			if (ModConfig.autoRefillMode == 1 && client.field_1724 != null) {
				// Only one refill mode runs at a time, selected by autoRefillMode 1 or 2.
				tryAutoRefillFireworkRocket(client.field_1724);
			}
			if (ModConfig.autoRefillMode == 2 && client.field_1724 != null) {
				tryAutoRefillPowerRocket(client.field_1724);
			}

			// 处理双空取飞功能（仅在启用时执行，每tick检测）
			if (ModConfig.enableDoubleSpaceCancelGliding) {
				// 更新双空取飞冷却
				if (jumpKeyCooldown > 0) {
					// Both timers count down only while the feature is enabled.
					jumpKeyCooldown--;
				}
				// 更新第一次空格按下后的时间窗口（20tick=1秒）
				if (firstJumpPressTime > 0) {
					firstJumpPressTime--;
					if (firstJumpPressTime <= 0) {
						firstJumpPressTime = 0; // 超过1秒后重置双空状态
					}
				}

				// 检测跳跃键按下（从未按到按下的瞬间）
				boolean isJumpKeyPressed = client.field_1690.field_1903.method_1434();

				// Only the rising edge counts: a held jump key registers once, and presses during
				// the 10-tick cooldown are ignored.
				if (isJumpKeyPressed && !wasJumpKeyPressed && jumpKeyCooldown <= 0) {
					if (firstJumpPressTime == 0) {
						// 第一次按下

						byte flags = player.method_5841().method_12789(EntityAccessor.getFlags());
						boolean isGliding = (flags & 0x80) != 0;

						if (isGliding) {
							// 当前正在鞘翅飞行状态
							firstJumpPressTime = 20; // 启动1秒的双空检测窗口
							firstJumpWasGliding = true; // 标记第一次按下时确实在飞行
						} else {
							// 第一次按下时不在鞘翅飞行状态，不启动双空检测
							firstJumpPressTime = 0;
							firstJumpWasGliding = false;
						}
					} else {
						// 第二次按下

						byte flags = player.method_5841().method_12789(EntityAccessor.getFlags());
						boolean isGliding = (flags & 0x80) != 0;

						// Gliding on both presses, for example first press at tick 0 and second at
						// tick 12, clears bit 0x80; a second press after landing just resets the
						// window.
						if (firstJumpWasGliding && isGliding) {
							// 第一次按下时在飞行状态，且现在仍在飞行状态：清除飞行标志位
							byte currentFlags = player.method_5841()
									.method_12789(EntityAccessor.getFlags());
							// Only the local data tracker's flag is changed here; no payload is
							// sent.
							player.method_5841().method_12778(EntityAccessor.getFlags(),
									(byte) (currentFlags & (~0x80)));
							// 显示成功消息
							sendMessageIfEnabled(player, class_2561.method_43470("§1§l[双空取飞] §f已取消鞘翅飞行状态！"));
							// 设置冷却，防止连续触发
							jumpKeyCooldown = 10;
							// 重置双空检测状态
							firstJumpPressTime = 0;
							firstJumpWasGliding = false;
						} else {
							// 条件不满足，重置双空检测状态，不触发
							firstJumpPressTime = 0;
							firstJumpWasGliding = false;
						}
					}
				}

				// The previous key state is stored every tick so the next rising edge can be
				// detected.
				wasJumpKeyPressed = isJumpKeyPressed;
			} else {
				// 如果功能关闭，清除所有双空相关状态
				if (wasJumpKeyPressed || jumpKeyCooldown > 0 || firstJumpPressTime > 0) {
					wasJumpKeyPressed = false;
					jumpKeyCooldown = 0;
					firstJumpPressTime = 0;
					firstJumpWasGliding = false;
				}
			}

			// 处理飞行视角控制
			ViewControlManager.handleFlightControl(client);

			// 处理垂直起飞按键（只有按键绑定存在才处理）
			boolean isVerticalLaunchKeyPressed = (verticalLaunchKeyBinding != null
					&& verticalLaunchKeyBinding.method_1434());
			// The sneaking message repeats every tick the key is held, limited only by the message
			// cooldown.
			if (isVerticalLaunchKeyPressed) {
				// 更新长按时间
				if (wasVerticalLaunchKeyPressed) {
					verticalLaunchKeyHoldTime++;
				} else {
					verticalLaunchKeyHoldTime = 1;
				}

				// 检查是否可以使用火箭
				if (!ModConfig.canUseRocketWhileSneaking && player.method_5715()) {
					sendMessageIfEnabled(player, class_2561.method_43470("§c 蹲下时不能使用动力火箭！"));
				} else {
					// 首次按下或达到20tick长按时触发
					if (verticalLaunchKeyHoldTime >= 20 || !wasVerticalLaunchKeyPressed) {
						// Launches on the first pressed tick and then each time the hold counter
						// reaches 20.
						useVerticalLaunch(player);
						verticalLaunchKeyHoldTime = 0; // 重置长按时间
					}
				}
			} else {
				// 按键未按下时重置长按状态和时间
				wasVerticalLaunchKeyPressed = false;
				verticalLaunchKeyHoldTime = 0;
			}
			// 更新按键状态
			wasVerticalLaunchKeyPressed = isVerticalLaunchKeyPressed;

			// 处理垂直下飞按键（只有按键绑定存在才处理）
			boolean isVerticalDownLaunchKeyPressed = (verticalDownLaunchKeyBinding != null
					&& verticalDownLaunchKeyBinding.method_1434());
			if (isVerticalDownLaunchKeyPressed) {
				// 更新长按时间
				if (wasVerticalDownLaunchKeyPressed) {
					verticalDownLaunchKeyHoldTime++;
				} else {
					verticalDownLaunchKeyHoldTime = 1;
				}

				// 检查是否可以使用火箭
				if (!ModConfig.canUseRocketWhileSneaking && player.method_5715()) {
					sendMessageIfEnabled(player, class_2561.method_43470("§c 蹲下时不能使用动力火箭！"));
				} else {
					// 首次按下或达到20tick长按时触发
					if (verticalDownLaunchKeyHoldTime >= 20 || !wasVerticalDownLaunchKeyPressed) {
						useVerticalDownLaunch(player);
						verticalDownLaunchKeyHoldTime = 0; // 重置长按时间
					}
				}
			} else {
				// 按键未按下时重置长按状态和时间
				wasVerticalDownLaunchKeyPressed = false;
				verticalDownLaunchKeyHoldTime = 0;
			}
			// 更新按键状态
			wasVerticalDownLaunchKeyPressed = isVerticalDownLaunchKeyPressed;

			// 处理斜上45度按键（只有按键绑定存在才处理）
			boolean isDiagonalUpLaunchKeyPressed = (diagonalUpLaunchKeyBinding != null
					&& diagonalUpLaunchKeyBinding.method_1434());
			if (isDiagonalUpLaunchKeyPressed) {
				// 更新长按时间
				if (wasDiagonalUpLaunchKeyPressed) {
					diagonalUpLaunchKeyHoldTime++;
				} else {
					diagonalUpLaunchKeyHoldTime = 1;
				}

				// 检查是否可以使用火箭
				if (!ModConfig.canUseRocketWhileSneaking && player.method_5715()) {
					sendMessageIfEnabled(player, class_2561.method_43470("§c 蹲下时不能使用动力火箭！"));
				} else {
					// 首次按下或达到20tick长按时触发
					if (diagonalUpLaunchKeyHoldTime >= 20 || !wasDiagonalUpLaunchKeyPressed) {
						useDiagonalUpLaunch(player);
						diagonalUpLaunchKeyHoldTime = 0; // 重置长按时间
					}
				}
			} else {
				// 按键未按下时重置长按状态和时间
				wasDiagonalUpLaunchKeyPressed = false;
				diagonalUpLaunchKeyHoldTime = 0;
			}
			// 更新按键状态
			wasDiagonalUpLaunchKeyPressed = isDiagonalUpLaunchKeyPressed;

			// 处理向后起飞按键（只有按键绑定存在才处理）
			boolean isBackwardLaunchKeyPressed = (backwardLaunchKeyBinding != null
					&& backwardLaunchKeyBinding.method_1434());
			if (isBackwardLaunchKeyPressed) {
				// 更新长按时间
				if (wasBackwardLaunchKeyPressed) {
					backwardLaunchKeyHoldTime++;
				} else {
					backwardLaunchKeyHoldTime = 1;
				}

				// 检查是否可以使用火箭
				if (!ModConfig.canUseRocketWhileSneaking && player.method_5715()) {
					sendMessageIfEnabled(player, class_2561.method_43470("§c 蹲下时不能使用动力火箭！"));
				} else {
					// 首次按下或达到20tick长按时触发
					if (backwardLaunchKeyHoldTime >= 20 || !wasBackwardLaunchKeyPressed) {
						useBackwardLaunch(player);
						backwardLaunchKeyHoldTime = 0; // 重置长按时间
					}
				}
			} else {
				// 按键未按下时重置长按状态和时间
				wasBackwardLaunchKeyPressed = false;
				backwardLaunchKeyHoldTime = 0;
			}
			// 更新按键状态
			wasBackwardLaunchKeyPressed = isBackwardLaunchKeyPressed;

			// 处理原版烟花火箭按键长按
			boolean isVanillaFireworkKeyPressed = (vanillaFireworkKeyBinding != null
					&& vanillaFireworkKeyBinding.method_1434());
			// The first pressed tick is a short press with no cooldown check; later calls every 20
			// held ticks use the long-press path with its 40-tick cooldown.
			if (isVanillaFireworkKeyPressed) {
				if (!wasVanillaFireworkKeyPressed) {
					// 首次按下
					vanillaFireworkKeyHoldTime = 0;
					handleVanillaFireworkTrigger(player, false);
				} else {
					// 长按累积
					vanillaFireworkKeyHoldTime++;
					// 每20tick（1秒）长按触发一次
					if (vanillaFireworkKeyHoldTime >= 20) {
						vanillaFireworkKeyHoldTime = 0;
						// isLongPress=true表示长按调用，需要检查冷却
						handleVanillaFireworkTrigger(player, true);
					}
				}
			} else {
				// 按键未按下，重置长按计时器
				vanillaFireworkKeyHoldTime = 0;
			}
			wasVanillaFireworkKeyPressed = isVanillaFireworkKeyPressed;
		});

		// 注册高空保护机制监听器
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			// High-altitude protection fires when the player sinks through
			// ModConfig.highAltitudeThreshold while falling faster than 0.1 per tick, then
			// launches at 45 degrees upward along the current yaw.
			class_1657 player = client.field_1724;
			if (player == null)
				return;

			// 如果高空保护被禁用，重置状态
			if (!ModConfig.enableHighAltitudeProtection) {
				wasAboveHighAltitudeThreshold = false;
				return;
			}

			// 更新高空保护冷却（冷却期间不触发）
			if (highAltitudeCooldownRemaining > 0) {
				// The cooldown only counts down while the feature is on, since the disabled case
				// returned above.
				highAltitudeCooldownRemaining--;
			}

			// 检查高空保护功能是否被禁用
			if (!ModConfig.enableHighAltitudeProtection) {
				return;
			}

			// 检查是否骑乘载具或蹲下
			class_1297 vehicle = player.method_5854();
			// Vehicles are recognized by their type's string form containing "boat" or "bamboo".
			boolean isRidingBoat = vehicle != null &&
					(vehicle.method_5864().toString().toLowerCase().contains("boat") ||
							vehicle.method_5864().toString().toLowerCase().contains("bamboo"));

			// 如果骑乘普通船或竹筏，或者蹲下，不触发高空保护
			if (isRidingBoat || player.method_5715()) {
				wasAboveHighAltitudeThreshold = false; // 重置状态
				return;
			}

			// 获取玩家高度
			double playerHeight = player.method_23318();

			// 检查从上方下降到下方的瞬间
			boolean isNowBelowThreshold = playerHeight < ModConfig.highAltitudeThreshold;
			// With a threshold of 100, Y 100.4 on the previous tick and 99.8 now with vertical
			// velocity -0.6, this tick counts as a crossing and triggers.
			boolean crossedFromAbove = wasAboveHighAltitudeThreshold && isNowBelowThreshold;

			// 触发高空保护（冷却结束 + 从上方穿过 + 向下运动）
			if (crossedFromAbove && highAltitudeCooldownRemaining <= 0) {
				// 检查玩家是否正在向下运动
				class_243 velocity = player.method_18798();
				if (velocity.field_1351 < -0.1) {
					// 检查是否有动力火箭
					class_1799 rocketStack = findBestRocket(player);
					// Only a PowerRocketItem is used here, because findBestRocket never returns
					// field_8639.
					if (rocketStack != null && rocketStack.method_7909() instanceof PowerRocketItem) {
						// 有火箭，使用斜向上45度方向（yaw, pitch=-45）
						class_243 diagonalDirection = getDiagonalUpVector(player.method_36454(), -45.0f);
						clearAllDirectionFlags();
						isHighAltitudeProtectionActive = true; // 标记为高空保护模式

						// 触发高空保护
						useRocketWithDirection(player, rocketStack, diagonalDirection);
						// 设置冷却
						highAltitudeCooldownRemaining = HIGH_ALTITUDE_COOLDOWN_TICKS;
						// 触发旋转效果（高空保护，顺时针，斜向上45度倾斜）
						triggerRotation(false, true, false, true, player);

						// 发送提示消息
						sendMessageIfEnabled(player, class_2561.method_43470("§b§l[高空保护] §f已自动触发动能火箭！"));

						// 重置状态
						wasAboveHighAltitudeThreshold = false;
						// Clearing wasAbove here means a new crossing needs the player to rise
						// above the threshold again.
						return;
					} else {
						// 没有火箭，显示消息
						handleNoRocket(null, player, "§b§l[高空保护] §c");
						// 重置状态
						wasAboveHighAltitudeThreshold = false;
						return;
					}
				}
			}

			// 更新状态：只有在阈值上方时才设置为true
			wasAboveHighAltitudeThreshold = !isNowBelowThreshold;
		});

		// 注册低速保护机制监听器
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			// Low-speed protection fires when the filtered speed drops from at or above
			// ModConfig.lowSpeedThreshold to below it while the position has been changing over
			// the last three ticks.
			class_1657 player = client.field_1724;
			if (player == null)
				return;

			// 如果低速保护被禁用，重置状态
			if (!ModConfig.enableLowSpeedProtection) {
				wasAboveSpeedThreshold = false;
				lowSpeedCooldownRemaining = 0;
				isLowSpeedProtectionActive = false;
				lastFramePosition = null;
				currentFramePosition = null;
				return;
			}

			// 更新低速保护冷却（冷却期间不触发）
			if (lowSpeedCooldownRemaining > 0) {
				lowSpeedCooldownRemaining--;
			}

			// 检查玩家是否蹲下
			if (player.method_5715()) {
				// 蹲下时不触发，但更新状态
				wasAboveSpeedThreshold = false;
				lastFramePosition = null;
				currentFramePosition = null;
				return;
			}

			// 获取玩家速度
			double speed = SpeedCalculator.getFilteredSpeed();

			// 记录上一帧位置，更新当前帧位置
			class_243 previousFramePosition = currentFramePosition;
			// previousFramePosition holds last tick's position before currentFramePosition is
			// replaced with this tick's.
			currentFramePosition = new class_243(player.method_23317(), player.method_23318(), player.method_23321());

			// 检查从上方下降到下方的瞬间
			boolean isNowBelowThreshold = speed < ModConfig.lowSpeedThreshold;
			boolean crossedFromAbove = wasAboveSpeedThreshold && isNowBelowThreshold;

			// 触发低速保护（冷却结束 + 从上方穿过）
			if (crossedFromAbove && lowSpeedCooldownRemaining <= 0) {
				// 验证位置有变化（三帧不同位置）
				boolean hasPositionChange = false;
				// Both steps over the last three positions must exceed 0.001 blocks; with a
				// missing position (just after sneaking or enabling) the trigger is refused.
				if (previousFramePosition != null && lastFramePosition != null) {
					// 计算位置变化距离
					double prevToCurrent = previousFramePosition.method_1022(currentFramePosition);
					double lastToPrev = lastFramePosition.method_1022(previousFramePosition);
					// 如果两个位置差都大于0.001，认为有位置变化
					hasPositionChange = (prevToCurrent > 0.001 && lastToPrev > 0.001);
				}

				if (hasPositionChange) {
					// 检查是否需要强制使用动力火箭
					boolean forcePowerRocket = shouldForcePowerRocket(player);

					// 根据是否强制使用动力火箭选择火箭类型
					class_1799 rocketStack;
					// Fireworks are possible only while gliding with firework integration enabled;
					// otherwise only power rockets are considered.
					if (!forcePowerRocket && ModConfig.enableFireworkIntegration) {
						// 不强制且启用烟花火箭，使用最佳火箭（允许烟花火箭）
						rocketStack = findBestRocketForKeyTrigger(player);
					} else {
						// 强制动力火箭或未启用烟花火箭，只使用动力火箭
						rocketStack = findBestRocket(player);
					}

					if (rocketStack != null) {
						if (rocketStack.method_7909() == class_1802.field_8639) {
							// 使用原版烟花火箭
							useVanillaFireworkFromStack(player, rocketStack);
							lowSpeedCooldownRemaining = LOW_SPEED_COOLDOWN_TICKS;
							// 发送提示消息
							sendMessageIfEnabled(player, class_2561.method_43470("§d§l[低速保护] §f已自动触发烟花火箭！"));

							// 重置状态
							wasAboveSpeedThreshold = false;
						} else {
							// 使用动能火箭，沿玩家视线方向
							class_243 launchDirection = player.method_5720();
							clearAllDirectionFlags();
							isLowSpeedProtectionActive = true; // 标记为低速保护模式

							// 触发低速保护
							useRocketWithDirection(player, rocketStack, launchDirection);
							// 触发旋转效果（低速保护，逆时针，不倾斜）
							triggerRotation(true, false, false, false, player);
							// 设置冷却
							lowSpeedCooldownRemaining = LOW_SPEED_COOLDOWN_TICKS;

							// 发送提示消息
							sendMessageIfEnabled(player, class_2561.method_43470("§d§l[低速保护] §f已自动触发动能火箭！"));

							// 重置状态
							wasAboveSpeedThreshold = false;
						}
					} else {
						// 没有火箭，显示消息
						handleNoRocket(null, player, "§d§l[低速保护] §c");
						// 重置状态
						wasAboveSpeedThreshold = false;
					}
				} else {
					// 位置没有变化，不触发，但重置状态
					wasAboveSpeedThreshold = false;
				}
			}

			// 更新位置历史（向后移动）
			lastFramePosition = previousFramePosition;

			// 更新状态：只有在阈值上方时才设置为true
			wasAboveSpeedThreshold = !isNowBelowThreshold;
		});

		// 注册低空保护机制监听器
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			// Low-altitude protection fires while falling with the first solid block 3 to 5 blocks
			// below the feet, launching at 45 degrees upward once per 20 ticks.
			class_1657 player = client.field_1724;
			if (player == null)
				return;

			// 如果低空保护被禁用，重置状态
			if (!ModConfig.enableLowAltitudeProtection) {
				lowAltitudeCooldownRemaining = 0;
				return;
			}

			// 更新低空保护冷却（冷却期间不触发）
			if (lowAltitudeCooldownRemaining > 0) {
				lowAltitudeCooldownRemaining--;
			}

			// 检查是否骑乘载具或蹲下
			class_1297 vehicle = player.method_5854();
			boolean isRidingBoat = vehicle != null &&
					(vehicle.method_5864().toString().toLowerCase().contains("boat") ||
							vehicle.method_5864().toString().toLowerCase().contains("bamboo"));

			// 如果骑乘普通船或竹筏，或者蹲下，不触发低空保护
			if (player.method_5715() || isRidingBoat) {
				return;
			}

			// 检查玩家下方是否有非空气方块
			class_1937 world = client.field_1687;
			if (world == null)
				return;

			class_2338 playerPos = player.method_24515();
			double distanceToGround = -1.0; // 用于记录距离地面的高度（玩家脚下到方块顶面的距离）

			// 向下检查1-6格
			for (int i = 1; i <= 6; i++) {
				// Scans positions 1 to 6 below the player's block position; if none is solid the
				// distance stays -1 and the tick is skipped.
				class_2338 checkPos = playerPos.method_10087(i);
				if (!world.method_8320(checkPos).method_26215()) {
					// 找到方块，计算距离（从玩家脚下到方块顶面）
					distanceToGround = player.method_23318() - (checkPos.method_10264() + 1);
					break;
				}
			}

			// 检查是否在3-5格范围内
			if (distanceToGround < 3.0 || distanceToGround > 5.0) {
				return;
			}

			// 触发低空保护（冷却结束 + 向下运动）
			if (lowAltitudeCooldownRemaining <= 0) {
				// 检查玩家是否正在向下运动
				class_243 velocity = player.method_18798();
				// Any downward velocity qualifies here, unlike the -0.1 threshold of high-altitude
				// protection.
				if (velocity.field_1351 < 0) {
					// 检查是否有动力火箭
					class_1799 rocketStack = findBestRocket(player);
					if (rocketStack != null && rocketStack.method_7909() instanceof PowerRocketItem) {
						// 有火箭，使用斜向上45度方向（yaw, pitch=-45）
						class_243 diagonalDirection = getDiagonalUpVector(player.method_36454(), -45.0f);
						clearAllDirectionFlags();
						isLowAltitudeProtectionActive = true; // 标记为低空保护模式

						// 触发低空保护
						useRocketWithDirection(player, rocketStack, diagonalDirection);
						// 设置冷却
						lowAltitudeCooldownRemaining = LOW_ALTITUDE_COOLDOWN_TICKS;
						// 触发旋转效果（低空保护，顺时针，斜向上45度倾斜）
						triggerRotation(false, true, false, true, player);

						// 发送提示消息
						sendMessageIfEnabled(player, class_2561.method_43470("§2§l[低空保护] §f已触发！"));
					} else {
						// 没有火箭，显示消息并设置冷却
						lowAltitudeCooldownRemaining = LOW_ALTITUDE_COOLDOWN_TICKS;
						handleNoRocket(null, player, "§2§l[低空保护] §c");
					}
				}
			}
		});

		// 计时加速机制监听器
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			// Timed acceleration launches every timedAccelerationThreshold seconds of unsneaking
			// time with no screen open, whether or not the player is gliding.
			class_1657 player = client.field_1724;
			if (player == null)
				return;

			// 如果计时加速被禁用，重置状态
			if (!ModConfig.enableTimedAcceleration) {
				timedAccelerationCooldownRemaining = 0;
				timedAccelerationTimer = 0;
				isTimedAccelerationActive = false;
				return;
			}

			// 更新计时加速冷却（冷却期间不触发）
			if (timedAccelerationCooldownRemaining > 0) {
				timedAccelerationCooldownRemaining--;
			}

			// 检查玩家是否蹲下
			if (player.method_5715()) {
				// 蹲下时（且无GUI开启）清空计时器
				if (client.field_1755 == null) {
					// Sneaking clears the timer only with no screen open; sneaking with a screen
					// open leaves it untouched.
					timedAccelerationTimer = 0;
				}
				return;
			}

			// 检查是否有GUI开启
			if (client.field_1755 != null) {
				// GUI开启时暂停计时，保持计时器状态
				return;
			}

			// 计时器累积（每tick增加1）
			timedAccelerationTimer++;

			// 计算触发时间（秒转换为tick：秒 * 20）
			int triggerTicks = ModConfig.timedAccelerationThreshold * 20;

			// 检查是否达到触发条件（计时器达到设定值 + 冷却结束）
			if (timedAccelerationTimer >= triggerTicks && timedAccelerationCooldownRemaining <= 0) {
				// 检查是否需要强制使用动力火箭
				boolean forcePowerRocket = shouldForcePowerRocket(player);

				// 根据是否强制使用动力火箭选择火箭类型
				class_1799 rocketStack;
				if (!forcePowerRocket && ModConfig.enableFireworkIntegration) {
					// 不强制且启用烟花火箭，使用最佳火箭（允许烟花火箭）
					rocketStack = findBestRocketForKeyTrigger(player);
				} else {
					// 强制动力火箭或未启用烟花火箭，只使用动力火箭
					rocketStack = findBestRocket(player);
				}

				if (rocketStack != null) {
					if (rocketStack.method_7909() == class_1802.field_8639) {
						// 使用原版烟花火箭
						useVanillaFireworkFromStack(player, rocketStack);
						timedAccelerationCooldownRemaining = TIMED_ACCELERATION_COOLDOWN_TICKS;
						// 发送提示消息
						sendMessageIfEnabled(player, class_2561.method_43470("§6§l[计时加速] §f已自动触发烟花火箭！"));
					} else {
						// 使用动能火箭，沿玩家视线方向发射
						class_243 launchDirection = player.method_5720();
						clearAllDirectionFlags();

						// 触发计时加速
						useRocketWithDirection(player, rocketStack, launchDirection);
						// 触发旋转效果（计时加速，逆时针）
						if (ModConfig.enableDynamicRotation) {
							triggerRotation(true, false, false, false, player);
						}
						// 设置冷却
						timedAccelerationCooldownRemaining = TIMED_ACCELERATION_COOLDOWN_TICKS;

						// 发送提示消息
						sendMessageIfEnabled(player, class_2561.method_43470("§6§l[计时加速] §f已自动触发动能火箭！"));
					}

					// 重置计时器
					timedAccelerationTimer = 0;
				} else {
					// 没有火箭，显示消息
					handleNoRocket(null, player, "§6§l[计时加速] §c");
					// The timer restarts after a failed attempt too, so the missing-rocket message
					// repeats once per interval.
					timedAccelerationTimer = 0;
				}
			}
		});

		// 注册落地胸甲机制监听器
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			// Landing chestplate: a change from gliding to not gliding starts a 4-tick delay,
			// after which the first chestplate-like inventory item is swapped into the chest slot.
			class_1657 player = client.field_1724;
			if (player == null)
				return;

			// 如果落地胸甲被禁用，重置状态
			if (!ModConfig.enableLandingChestplate) {
				wasGlidingForLanding = false;
				isWaitingForLandingTrigger = false;
				return;
			}

			// 更新落地检测冷却计时器
			if (landingDetectionCooldown > 0) {
				landingDetectionCooldown--;
			}

			// 更新鞘翅交换冷却计时器
			if (elytraSwapCooldown > 0) {
				// Counts down the swap cooldown set by one-key takeoff, during which glide changes
				// are not treated as landings.
				elytraSwapCooldown--;
			}

			// 如果等待落地触发，更新延迟计时器
			if (isWaitingForLandingTrigger && landingChestplateDelayTimer > 0) {
				// The delay is counted before this tick's glide state is read, so a landing
				// detected now is swapped 4 ticks later.
				landingChestplateDelayTimer--;

				// 如果计时器归零，执行切换
				if (landingChestplateDelayTimer <= 0) {
					// 执行切换回胸甲（如果启用了落地胸甲功能）
					if (ModConfig.enableLandingChestplate) {
						// No chestplate found means no request and no message; the waiting state
						// still ends.
						int chestplateSlot = findChestplateInInventory(player);
						if (chestplateSlot >= 0) {
							// 发送胸甲切换请求（C2S包）
							PowerRocketMod.SwapChestplateC2SPayload payload = new PowerRocketMod.SwapChestplateC2SPayload(
									chestplateSlot, 0);
							ClientPlayNetworking.send(payload);
							sendMessageIfEnabled(player, class_2561.method_43470("§3§l[落地胸甲] §f已自动切换回胸甲！"));
						}
					}

					// 重置触发状态
					isWaitingForLandingTrigger = false;
				}
			}

			// 检测飞行状态变化
			byte flags = player.method_5841().method_12789(EntityAccessor.getFlags());
			// The glide state is read after the delayed swap so both actions can happen in one
			// tick without interfering.
			boolean nowGliding = (flags & 0x80) != 0;

			// 检测"从飞行状态变为非飞行状态"的瞬间
			// 条件：上一tick在飞行，现在不在飞行，且不在冷却期（包括鞘翅交换冷却）
			if (wasGlidingForLanding && !nowGliding && landingDetectionCooldown <= 0 && elytraSwapCooldown <= 0) {
				// 检测到落地，开始延迟计时
				isWaitingForLandingTrigger = true;
				// The 20-tick detection cooldown stops a quick re-glide and drop from scheduling a
				// second swap during the first.
				landingChestplateDelayTimer = 4;
				landingDetectionCooldown = 20; // 开启20 tick冷却，防止重复检测
			}

			// 更新上一tick的飞行状态
			wasGlidingForLanding = nowGliding;
		});

		// 注册虚空保护机制监听器
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			// Void protection fires when the player, or the ridden entity, is below the world's
			// bottom Y, dismounting boats, rafts and minecarts before launching straight up.
			class_1657 player = client.field_1724;
			if (player == null)
				return;

			// 如果虚空保护被禁用，重置状态
			if (!ModConfig.enableVoidProtection) {
				// 重置虚空保护状态标志
				isVoidProtectionActive = false;
				return;
			}

			// 获取世界
			class_1937 world = client.field_1687;
			if (world == null)
				return;

			// 更新虚空保护冷却（冷却期间不触发）
			if (voidProtectionCooldownRemaining > 0) {
				voidProtectionCooldownRemaining--;
			}

			// 获取世界底部高度
			int bottomY = world.method_31607();

			// 检查玩家是否骑乘实体
			class_1297 vehicle = player.method_5854();
			double checkHeight;
			// When riding, the vehicle's Y is compared, since the vehicle is what falls first.
			if (vehicle != null) {
				// 骑乘实体时，检查实体的Y坐标（底部位置）
				checkHeight = vehicle.method_23318();
			} else {
				// 不骑乘时，检查玩家的Y坐标（脚部位置）
				checkHeight = player.method_23318();
			}

			// 触发虚空保护（Y值小于世界底部 + 冷却结束）
			if (checkHeight < bottomY && voidProtectionCooldownRemaining <= 0) {
				// 检查是否骑乘实体，如果骑乘则脱下实体
				if (vehicle != null) {
					// 检查是否是船或矿车
					String vehicleType = vehicle.method_5864().toString().toLowerCase();
					// Vehicles are identified by their type string; other mounts are left in
					// place.
					if (vehicleType.contains("boat") || vehicleType.contains("bamboo") ||
							vehicleType.contains("minecart")) {
						// 脱下船或矿车
						player.method_5848();
					}
				}

				// 检查是否有动力火箭
				class_1799 rocketStack = findBestRocket(player);
				if (rocketStack != null && rocketStack.method_7909() instanceof PowerRocketItem) {
					// 有火箭，使用垂直向上方向
					class_243 upwardDirection = new class_243(0.0, 1.0, 0.0);
					clearAllDirectionFlags();
					// 设置虚空保护状态标志，用于动能飞行时保持向上飞行
					isVoidProtectionActive = true;
					// Both flags are set; isVerticalLaunchActive, checked first in
					// handleBoostEffect, points the boost up, and isVoidProtectionActive is also
					// sent with the boost state.
					isVerticalLaunchActive = true;

					// 触发虚空保护
					useRocketWithDirection(player, rocketStack, upwardDirection);
					// 触发旋转效果（虚空保护，逆时针，斜向倾斜）
					triggerRotation(false, false, false, true, player);

					// 发送提示消息
					sendMessageIfEnabled(player, class_2561.method_43470("§5§l[虚空保护] §f已自动触发动能火箭！"));

					// 设置冷却
					voidProtectionCooldownRemaining = VOID_PROTECTION_COOLDOWN_TICKS;
				} else {
					// 没有火箭，显示消息，同时设置冷却
					voidProtectionCooldownRemaining = VOID_PROTECTION_COOLDOWN_TICKS;
					handleNoRocket(null, player, "§5§l[虚空保护] §c");
				}
			}
		});

		// 初始化 SpeedCalculator
		SpeedCalculator.init();

		// 注册 SpeedHud
		SpeedHud.init();

		// 注册游戏内 HUD 飞行准星渲染回调
		HudRenderCallback.EVENT.register(new FlightCrosshairRenderer());

		// 注册透明视角控制处理（在 tick 事件中处理）
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			// Runs in its own END_CLIENT_TICK listener.
			ViewControlManager.handleTransparentView(client);
		});

		// 注册玩家导航更新（在每个tick开始时调用）
		ClientTickEvents.START_CLIENT_TICK.register(client -> {
			// 更新玩家导航状态
			PlayerNavigationManager.updatePlayerNavigation(client);
		});

		// 注册HUD渲染回调以渲染导航目标标记
		HudRenderCallback.EVENT.register((drawContext, tickCounter) -> {
			// Draws the navigation target marker each HUD frame.
			PlayerNavigationManager.renderTargetMarker(drawContext, tickCounter);
		});
	}

	/**
	 * 获取使用+发射按键绑定
	 */
	public static class_304 getUseRocketKeyBinding() {
		// May return null before onInitializeClient has created the binding.
		return useRocketKeyBinding;
	}

	/**
	 * 获取打开设置界面按键绑定
	 */
	public static class_304 getOpenSettingsKeyBinding() {
		return openSettingsKeyBinding;
	}

	/**
	 * 创建使用火箭按键绑定
	 */
	public static void createUseRocketKeyBinding(int keyCode) {
		// Registers only once; later calls with a different keyCode leave the existing binding
		// unchanged.
		if (useRocketKeyBinding == null) {
			useRocketKeyBinding = KeyBindingHelper.registerKeyBinding(new class_304(
					"key.powerrocket.use_rocket",
					keyCode,
					ModKeyCategories.POWER_ROCKET_CATEGORY));
		}
	}

	/**
	 * 使用背包中的火箭加速
	 */
	private void useRocketFromInventory(class_1657 player, boolean isKeyTriggered) {
		// The boolean is passed along but the overload below never reads it.
		useRocketFromInventory(player, isKeyTriggered, null);
	}

	/**
	 * 使用背包中的火箭加速（支持自定义发射方向）
	 */
	private void useRocketFromInventory(class_1657 player, boolean isKeyTriggered, class_243 customDirection) {
		// Right-click launch: picks a level-filtered power rocket, clears all direction flags so
		// the boost follows the look vector, launches and triggers a counterclockwise rotation.
		class_310 client = class_310.method_1551();
		if (client.field_1724 == null || client.field_1687 == null) {
			return;
		}

		// 寻找最佳火箭
		class_1799 rocketStack = findBestRocket(player);

		// A null stack means nothing allowed was found; the message explains which case applies.
		if (handleNoRocket(rocketStack, client.field_1724, "§c ")) {
			return;
		}

		// 获取发射方向
		class_243 direction;
		if (customDirection != null) {
			// 使用自定义方向
			direction = customDirection;
		} else {
			// 使用玩家视线方向
			direction = player.method_5720();
		}

		// 清除所有方向性飞行标志，确保右键始终以视线方向触发（不残留之前方向的覆盖）
		clearAllDirectionFlags();

		// 触发飞行效果
		useRocketWithDirection(player, rocketStack, direction);
		// 触发旋转效果（手动加速，逆时针）
		triggerRotation(true, false, false, false, player);

	}

	/**
	 * 使用带方向的火箭（支持自定义方向向量）
	 */
	private void useRocketWithDirection(class_1657 player, class_1799 rocketStack, class_243 direction) {
		// Common launch routine for power rockets: initial velocity, a 40-tick boost, consumption
		// for non-creative players, then the launch sound. An acceleration of 0.05 per tick is
		// stored as 50 thousandths; 0.0125 truncates to 12 and returns as 0.012 per tick.
		class_310 client = class_310.method_1551();

		if (client.field_1724 == null || client.field_1687 == null) {
			return;
		}

		// 只处理动力火箭
		if (!(rocketStack.method_7909() instanceof PowerRocketItem)) {
			// Field_8639 stacks are ignored here; they are routed to the server by
			// useVanillaFireworkFromStack instead.
			return;
		}
		// The boost is stored and synced only after applyInitialVelocity, and the direction flags
		// sent with it are whatever the caller set beforehand, so callers must set flags before
		// calling.
		PowerRocketItem rocket = (PowerRocketItem) rocketStack.method_7909();
		// 应用初始速度
		PowerRocketItem.applyInitialVelocity(player, rocket.getPowerLevel(), direction);

		// 设置Boost状态
		double accelerationPerTick = rocket.getAccelerationPerTick();
		// 触发加速效果 - 使用C2S网络包同步到服务端
		setBoostDataAndSync(player, 40, (int) (accelerationPerTick * 1000)); // 2秒持续时间，转换为千分比
		// 如果不是创造模式，发送消耗动力火箭的C2S包
		if (!player.method_68878()) {
			// 发送消耗动力火箭的C2S包
			sendConsumeRocketPacket(player, rocketStack);
		}

		// 播放发射音效
		SoundManager.playLaunchSound(player);
	}

	/**
	 * 使用垂直起飞
	 */
	private void useVerticalLaunch(class_1657 player) {
		// Upward launch: isVerticalLaunchActive is set before useRocketWithDirection so the synced
		// boost state carries it and handleBoostEffect keeps pushing straight up.
		class_310 client = class_310.method_1551();
		if (client.field_1724 == null || client.field_1687 == null) {
			return;
		}

		// 寻找最佳火箭
		class_1799 rocketStack = findBestRocket(player);

		if (handleNoRocket(rocketStack, client.field_1724, "§c ")) {
			return;
		}

		// 清除所有方向性飞行标志，然后设置垂直飞行
		clearAllDirectionFlags();
		isVerticalLaunchActive = true;

		// 使用垂直向上向量
		class_243 direction = new class_243(0, 1, 0);
		useRocketWithDirection(player, rocketStack, direction);
		// 触发旋转效果（垂直起飞，顺时针，不倾斜）
		triggerRotation(true, true, false, false, player);
	}

	/**
	 * 发送消耗动力火箭的C2S网络包
	 */
	private void sendConsumeRocketPacket(class_1657 player, class_1799 rocketStack) {
		// 根据已知的火箭物品位置确定手
		class_1268 hand = null;
		// Finds where the chosen stack lives by identity: a hand gives (hand ordinal, -1) and an
		// inventory slot gives (-1, slot). A stack found in neither place sends nothing.
		int slotIndex = -1;

		// 检查火箭在哪个手中
		class_1799 mainhandStack = player.method_6047();
		class_1799 offhandStack = player.method_6079();

		// Identity comparison is used, so an equal but separate stack does not count as a match.
		if (mainhandStack == rocketStack) {
			hand = class_1268.field_5808;
			slotIndex = -1;
		} else if (offhandStack == rocketStack) {
			hand = class_1268.field_5810;
			slotIndex = -1;
		} else {
			// 在背包中查找
			for (int i = 0; i < player.method_31548().method_5439(); i++) {
				if (player.method_31548().method_5438(i) == rocketStack) {
					slotIndex = i;
					break;
				}
			}
		}

		// 找到手或槽位时发送包
		if (hand != null || slotIndex >= 0) {
			int handOrdinal = hand != null ? hand.ordinal() : -1;
			PowerRocketMod.ConsumeRocketC2SPayload payload = new PowerRocketMod.ConsumeRocketC2SPayload(handOrdinal,
					slotIndex);
			ClientPlayNetworking.send(payload);
		}
	}

	/**
	 * 发送Boost状态同步包
	 */
	private void sendBoostStateSyncPacket(class_1657 player, int durationTicks, int accelerationValue) {
		// The UUID is split into two longs, and the current direction and protection flags plus
		// the particle settings travel with the duration and acceleration.
		UUID playerUuid = player.method_5667();
		PowerRocketMod.SyncBoostStateC2SPayload payload = new PowerRocketMod.SyncBoostStateC2SPayload(
				playerUuid.getMostSignificantBits(),
				playerUuid.getLeastSignificantBits(),
				durationTicks,
				accelerationValue,
				// 发送当前方向性飞行状态
				isVerticalLaunchActive,
				isVerticalDownLaunchActive,
				isDiagonalUpLaunchActive,
				isBackwardLaunchActive,
				// 发送高空保护和低空保护状态
				isHighAltitudeProtectionActive,
				isLowAltitudeProtectionActive,
				// 发送虚空保护状态
				isVoidProtectionActive,
				// 发送粒子特效配置
				ModConfig.particleEffectsEnabled,
				ModConfig.trailParticleMode);
		ClientPlayNetworking.send(payload);
	}

	/**
	 * 设置Boost状态并广播到所有客户端（通过服务端）
	 */
	private void setBoostDataAndSync(class_1657 player, int durationTicks, int accelerationValue) {
		// 本地设置Boost状态
		PowerRocketItem.setBoostData(player.method_5667(), durationTicks, accelerationValue);

		// 发送同步包到服务端，然后由服务端广播给所有客户端
		sendBoostStateSyncPacket(player, durationTicks, accelerationValue);
	}

	/**
	 * 发送粒子特效配置同步包（当配置改变时调用）
	 * 以0动能值发送Boost状态包以同步新的配置
	 */
	public static void sendTrailParticleModeSync() {
		// Resends only the particle settings, with zero duration, zero acceleration and all
		// direction flags false; nothing happens without a local player.
		class_310 client = class_310.method_1551();
		class_1657 player = client.field_1724;
		if (player == null) {
			return;
		}

		// 使用0作为动能值发送包，因为只是同步配置而不是真正的动能
		UUID playerUuid = player.method_5667();
		PowerRocketMod.SyncBoostStateC2SPayload payload = new PowerRocketMod.SyncBoostStateC2SPayload(
				playerUuid.getMostSignificantBits(),
				playerUuid.getLeastSignificantBits(),
				0, // 持续时间为0
				0, // 加速值为0
				false,
				false,
				false,
				false,
				false,
				false,
				false,
				// 发送新的粒子特效配置
				ModConfig.particleEffectsEnabled,
				ModConfig.trailParticleMode);
		ClientPlayNetworking.send(payload);
	}

	/**
	 * 寻找最佳火箭（根据配置的优先级）
	 */
	private class_1799 findBestRocket(class_1657 player) {
		// Hand results use -3 for main hand and -2 for off hand; with preferHandRocket the hands
		// are checked before the inventory, otherwise after it. Only PowerRocketItem stacks with
		// count above 0 whose level is allowed are accepted.
		int bestSlot = -1;
		// 初始化最佳等级（优先高等级时从-1开始，否则从999开始）
		int bestLevel = ModConfig.preferHighLevelRocket ? -1 : 999;

		// 如果启用了"使用手中物品优先"，先检查手持物品
		if (ModConfig.preferHandRocket) {
			class_1799 mainhandStack = player.method_6047();
			if (mainhandStack.method_7909() instanceof PowerRocketItem && mainhandStack.method_7947() > 0) {
				int level = ((PowerRocketItem) mainhandStack.method_7909()).getPowerLevel();
				// 检查是否启用了该等级（如果启用功能的话）
				boolean levelAllowed = true;
				if (ModConfig.enableRocketLevelSelection) {
					// Levels with no table index, such as 7, get -1 and are always allowed.
					int levelIndex = getLevelIndex(level);
					levelAllowed = (levelIndex < 0 || ModConfig.rocketLevelEnabled[levelIndex]);
				}
				if (levelAllowed) {
					// 主手优先，直接使用，标记为-3表示主手物品
					bestSlot = -3;
					bestLevel = level;
				}
			}

			// 检查副手（如果主手没有合适的等级）
			if (bestSlot == -1) {
				class_1799 offhandStack = player.method_6079();
				if (offhandStack.method_7909() instanceof PowerRocketItem && offhandStack.method_7947() > 0) {
					int level = ((PowerRocketItem) offhandStack.method_7909()).getPowerLevel();
					// 检查是否启用了该等级
					boolean levelAllowed = true;
					if (ModConfig.enableRocketLevelSelection) {
						int levelIndex = getLevelIndex(level);
						levelAllowed = (levelIndex < 0 || ModConfig.rocketLevelEnabled[levelIndex]);
					}
					if (levelAllowed) {
						bestSlot = -2;
						bestLevel = level;
					}
				}
			}

			// 如果手中都没有，在背包中寻找
			if (bestSlot == -1) {
				// The inventory search reports through tempBestSlot and tempBestLevel, read right
				// after the call.
				searchInventoryForRocket(player, ModConfig.preferHighLevelRocket);
				bestSlot = tempBestSlot;
				bestLevel = tempBestLevel;
			}
		} else {
			// 默认：优先背包，然后手中
			searchInventoryForRocket(player, ModConfig.preferHighLevelRocket);
			bestSlot = tempBestSlot;
			bestLevel = tempBestLevel;

			// 如果背包中没有，检查手持物品
			if (bestSlot == -1) {
				class_1799 mainhandStack = player.method_6047();
				if (mainhandStack.method_7909() instanceof PowerRocketItem && mainhandStack.method_7947() > 0) {
					int level = ((PowerRocketItem) mainhandStack.method_7909()).getPowerLevel();
					// 检查是否启用了该等级（如果启用功能的话）
					boolean levelAllowed = true;
					if (ModConfig.enableRocketLevelSelection) {
						int levelIndex = getLevelIndex(level);
						levelAllowed = (levelIndex < 0 || ModConfig.rocketLevelEnabled[levelIndex]);
					}
					if (levelAllowed) {
						// 标记为-3表示主手物品
						bestSlot = -3;
						bestLevel = level;
					}
				}

				if (bestSlot == -1) {
					class_1799 offhandStack = player.method_6079();
					if (offhandStack.method_7909() instanceof PowerRocketItem && offhandStack.method_7947() > 0) {
						int level = ((PowerRocketItem) offhandStack.method_7909()).getPowerLevel();
						// 检查是否启用了该等级（如果启用功能的话）
						boolean levelAllowed = true;
						if (ModConfig.enableRocketLevelSelection) {
							int levelIndex = getLevelIndex(level);
							levelAllowed = (levelIndex < 0 || ModConfig.rocketLevelEnabled[levelIndex]);
						}
						if (levelAllowed) {
							bestSlot = -2;
							bestLevel = level;
						}
					}
				}
			}
		}

		// -1 after all searches means no allowed power rocket anywhere.
		if (bestSlot == -1) {
			return null;
		}

		// 如果是手中物品，返回对应的手中物品
		if (bestSlot == -2) {
			return player.method_6079();
		} else if (bestSlot == -3) {
			return player.method_6047();
		} else {
			return player.method_31548().method_5438(bestSlot);
		}
	}

	/**
	 * 使用垂直下飞
	 */
	private void useVerticalDownLaunch(class_1657 player) {
		// Downward launch: sets isVerticalDownLaunchActive after clearing the others, so the boost
		// keeps pushing straight down.
		class_310 client = class_310.method_1551();
		if (client.field_1724 == null || client.field_1687 == null) {
			return;
		}

		// 寻找最佳火箭
		class_1799 rocketStack = findBestRocket(player);

		if (handleNoRocket(rocketStack, client.field_1724, "§c ")) {
			return;
		}

		// 清除所有方向性飞行标志，然后设置垂直下飞
		clearAllDirectionFlags();
		isVerticalDownLaunchActive = true;

		// 使用垂直向下向量
		class_243 direction = new class_243(0, -1, 0);
		useRocketWithDirection(player, rocketStack, direction);
		// 触发旋转效果（垂直下飞，逆时针，向后倾斜）
		triggerRotation(true, false, true, false, player);
	}

	/**
	 * 使用原版烟花火箭（短按或长按）
	 * 直接向背包中的烟花火箭发送使用请求包
	 */
	private void useVanillaFirework(class_1657 player) {
		// Sends the slot found by findVanillaFireworkInInventory, which can be -3 for the main
		// hand, -2 for the off hand or an inventory index.
		class_310 client = class_310.method_1551();
		if (client.field_1724 == null || client.field_1687 == null) {
			return;
		}

		// 检查背包中是否有烟花火箭
		int slot = findVanillaFireworkInInventory(player);
		if (slot == -1) {
			// 背包中没有烟花火箭
			sendMessageIfEnabled(player, class_2561.method_43470("§c 背包里没有烟花火箭！"));
			return;
		}

		// 发送C2S包请求使用烟花火箭
		PowerRocketMod.UseVanillaFireworkC2SPayload payload = new PowerRocketMod.UseVanillaFireworkC2SPayload(slot);
		ClientPlayNetworking.send(payload);
	}

	/**
	 * 使用指定的烟花火箭物品（根据物品所在位置确定槽位）
	 */
	private void useVanillaFireworkFromStack(class_1657 player, class_1799 rocketStack) {
		class_310 client = class_310.method_1551();
		if (client.field_1724 == null || client.field_1687 == null) {
			return;
		}

		// 找出该物品的位置：主手、副手或背包槽位
		int slotIndex = -1;

		// 检查主手和副手
		class_1799 mainhandStack = player.method_6047();
		class_1799 offhandStack = player.method_6079();

		// The stack is matched by identity; if it is in neither hand nor any inventory slot, -1 is
		// sent.
		if (mainhandStack == rocketStack) {
			slotIndex = -3; // 特殊标记：主手物品
		} else if (offhandStack == rocketStack) {
			slotIndex = -2; // 特殊标记：副手物品
		} else {
			// 检查背包中的槽位
			for (int i = 0; i < player.method_31548().method_5439(); i++) {
				if (player.method_31548().method_5438(i) == rocketStack) {
					slotIndex = i;
					break;
				}
			}
		}

		// 发送请求包，指定槽位（或手中物品标记）
		PowerRocketMod.UseVanillaFireworkC2SPayload payload = new PowerRocketMod.UseVanillaFireworkC2SPayload(
				slotIndex);
		ClientPlayNetworking.send(payload);
	}

	/**
	 * 在背包中寻找烟花火箭
	 * 
	 * @return 烟花火箭的槽位索引（主手-3，副手-2），未找到返回-1
	 */
	private int findVanillaFireworkInInventory(class_1657 player) {
		// 优先检查主手
		class_1799 mainHandStack = player.method_6047();
		// Main hand wins over off hand and inventory, and the first inventory match wins among
		// slots.
		if (!mainHandStack.method_7960() && mainHandStack.method_7909() == class_1802.field_8639) {
			return -3; // 特殊标记：主手物品
		}

		// 然后检查副手
		class_1799 offHandStack = player.method_6079();
		if (!offHandStack.method_7960() && offHandStack.method_7909() == class_1802.field_8639) {
			return -2; // 特殊标记：副手物品
		}

		// 最后搜索背包
		for (int i = 0; i < player.method_31548().method_5439(); i++) {
			class_1799 stack = player.method_31548().method_5438(i);
			if (!stack.method_7960() && stack.method_7909() == class_1802.field_8639) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 使用斜向上45度飞行
	 * 沿正前方水平朝向，角度向上45度
	 */
	private void useDiagonalUpLaunch(class_1657 player) {
		// 45-degree upward launch along the current yaw, ignoring pitch; handleBoostEffect
		// recomputes the vector from the yaw each tick, so turning while boosted turns the push.
		class_310 client = class_310.method_1551();
		if (client.field_1724 == null || client.field_1687 == null) {
			return;
		}

		// 寻找最佳火箭
		class_1799 rocketStack = findBestRocket(player);

		if (handleNoRocket(rocketStack, client.field_1724, "§c ")) {
			return;
		}

		// 计算斜向上45度向量：沿正前方水平朝向，向上倾斜45度
		class_243 diagonalDirection = getDiagonalUpVector(player.method_36454(), -45.0f);
		clearAllDirectionFlags();
		isDiagonalUpLaunchActive = true;

		useRocketWithDirection(player, rocketStack, diagonalDirection);
		// 触发旋转效果（斜上45度，顺时针，斜向倾斜）
		triggerRotation(false, true, false, true, player);
	}

	/**
	 * 根据Yaw角度和Pitch角度计算方向向量
	 * 
	 * @param yaw   水平朝向角度（0=正南，90=西）
	 * @param pitch 垂直角度（-90=向上，90=向下, -45=斜向上45度）
	 * @return 归一化的方向向量
	 */
	private class_243 getDiagonalUpVector(float yaw, float pitch) {
		// Degrees are converted with 0.017453292 rad per degree. Yaw 0 and pitch -45 give x = 0, y
		// = 0.7071, z = 0.7071; yaw 90 gives x = -0.7071, z ≈ 0. The vector is normalized before
		// it is returned.
		float yawRadians = yaw * 0.017453292F;
		float pitchRadians = pitch * 0.017453292F;

		// 根据球坐标系公式计算
		double x = -Math.sin(yawRadians) * Math.cos(pitchRadians);
		double y = -Math.sin(pitchRadians);
		double z = Math.cos(yawRadians) * Math.cos(pitchRadians);

		return new class_243(x, y, z).method_1029();
	}

	/**
	 * 使用向后飞行
	 * 沿玩家头部朝向的相反方向飞行
	 */
	private void useBackwardLaunch(class_1657 player) {
		// Backward launch: negates every component of the look vector, so looking 30 degrees down
		// pushes backward and up.
		class_310 client = class_310.method_1551();
		if (client.field_1724 == null || client.field_1687 == null) {
			return;
		}

		// 寻找最佳火箭
		class_1799 rocketStack = findBestRocket(player);

		if (handleNoRocket(rocketStack, client.field_1724, "§c ")) {
			return;
		}

		// 计算向后方向向量：玩家朝向的相反方向
		class_243 forward = player.method_5720();
		class_243 backwardDirection = new class_243(-forward.field_1352, -forward.field_1351, -forward.field_1350).method_1029();
		// 清除所有方向性飞行标志，然后设置向后飞行
		clearAllDirectionFlags();
		isBackwardLaunchActive = true;

		useRocketWithDirection(player, rocketStack, backwardDirection);
		// 触发旋转效果（向后旋转，顺时针，向后倾斜）
		triggerRotation(true, true, true, false, player);
	}

	/**
	 * 搜索背包中最优的火箭
	 */
	private void searchInventoryForRocket(class_1657 player, boolean preferHighLevel) {
		// With preferHighLevel, levels 2 in slot 4 and 10 in slot 9 give slot 9; without it, slot
		// 4. Strict comparison keeps the earlier slot on equal levels, and disabled levels are
		// skipped.
		tempBestSlot = -1;
		tempBestLevel = preferHighLevel ? -1 : 999;

		for (int slot = 0; slot < player.method_31548().method_5439(); slot++) {
			class_1799 stack = player.method_31548().method_5438(slot);
			if (stack.method_7909() instanceof PowerRocketItem) {
				PowerRocketItem rocket = (PowerRocketItem) stack.method_7909();
				int level = rocket.getPowerLevel();

				// 检查该等级是否启用（如果启用功能的话）
				if (ModConfig.enableRocketLevelSelection) {
					int levelIndex = getLevelIndex(level);
					// Levels with no table index are never skipped.
					if (levelIndex >= 0 && !ModConfig.rocketLevelEnabled[levelIndex]) {
						continue; // 跳过未启用的等级
					}
				}

				if (preferHighLevel) {
					// 优先考虑X级(内部等级10)
					if (level > tempBestLevel) {
						tempBestLevel = level;
						tempBestSlot = slot;
					}
				} else {
					// 优先考虑1级(内部等级1)
					if (level < tempBestLevel) {
						tempBestLevel = level;
						tempBestSlot = slot;
					}
				}
			}
		}
	}

	/**
	 * 将火箭等级转换为数组索引
	 * 等级1-5 映射到 索引0-4
	 * X级(等级10) 映射到 索引5
	 */
	private int getLevelIndex(int level) {
		// Maps levels to rocketLevelEnabled indexes: level 3 gives 2, level 10 gives 5, anything
		// else -1.
		if (level >= 1 && level <= 5) {
			return level - 1; // 1->0, 2->1, 3->2, 4->3, 5->4
		} else if (level == 10) {
			return 5; // X级特殊处理
		}
		return -1; // 无效等级
	}

	/**
	 * 检查是否所有火箭等级都被禁用
	 * 用于判断"有火箭但无对应等级"的情况
	 */
	private boolean areAllRocketLevelsDisabled() {
		// With level selection off nothing counts as disabled, so the message falls through to the
		// no-matching-level case.
		if (!ModConfig.enableRocketLevelSelection) {
			// 如果功能未启用，认为所有等级都是"启用"的
			return false;
		}

		// 检查是否全部禁用
		for (boolean enabled : ModConfig.rocketLevelEnabled) {
			if (enabled) {
				return false; // 有任何一级启用，不全部禁用
			}
		}
		return true; // 全部禁用
	}

	/**
	 * 处理无法找到火箭的情况，根据原因显示不同的错误消息
	 * 统一所有无火箭的错误消息处理逻辑
	 * 
	 * @param rocketStack 找到的火箭栈
	 * @param player      玩家实体
	 * @param prefix      消息前缀，如 "§c "
	 * @return true表示需要中断操作（找不到火箭），false表示可以继续
	 */
	private boolean handleNoRocket(class_1799 rocketStack, class_1657 player, String prefix) {
		// Returns false when a stack was found. Otherwise it picks one of three messages: no power
		// rocket at all, every level disabled, or rockets present but none of an enabled level.
		if (rocketStack != null) {
			return false; // 找到火箭，可以继续
		}

		// 找不到火箭 - 判断具体原因
		if (!hasAnyPowerRocket(player)) {
			// 背包里完全没有动力火箭
			sendMessageIfEnabled(player, class_2561.method_43470(prefix + "背包里没有动力火箭！"));
		} else if (areAllRocketLevelsDisabled()) {
			// 有火箭但所有等级都被禁用
			sendMessageIfEnabled(player, class_2561.method_43470(prefix + "未选择任何等级动力火箭！"));
		} else {
			// 有火箭且有启用的等级，但该等级火箭不存在
			sendMessageIfEnabled(player, class_2561.method_43470(prefix + "背包里没有对应等级的动力火箭！"));
		}

		return true; // 找不到火箭，应该中断
	}

	/**
	 * 检查玩家是否有任何动力火箭（不考虑等级过滤）
	 */
	private boolean hasAnyPowerRocket(class_1657 player) {
		// 检查手持物品
		class_1799 mainhandStack = player.method_6047();
		// Counts any power rocket in either hand or any inventory slot, regardless of level
		// selection.
		if (mainhandStack.method_7909() instanceof PowerRocketItem && mainhandStack.method_7947() > 0) {
			return true;
		}

		class_1799 offhandStack = player.method_6079();
		if (offhandStack.method_7909() instanceof PowerRocketItem && offhandStack.method_7947() > 0) {
			return true;
		}

		// 检查背包
		for (int i = 0; i < player.method_31548().method_5439(); i++) {
			class_1799 stack = player.method_31548().method_5438(i);
			if (stack.method_7909() instanceof PowerRocketItem && stack.method_7947() > 0) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 客户端处理加速效果
	 * 每tick应用一次加速
	 */
	private void handleBoostEffect(class_1657 player) {
		// The stored acceleration is in thousandths: 50 becomes 0.05 added along the chosen
		// direction each tick.
		int[] boostData = PowerRocketItem.getBoostData(player.method_5667());

		if (boostData == null || boostData[0] <= 0) {
			return;
		}

		int remainingTicks = boostData[0];
		int accelerationValue = boostData[1];
		double accelerationPerTick = accelerationValue / 1000.0;

		// 获取玩家视线方向
		class_243 lookDirection = player.method_5720();
		// 检查玩家是否在载具上
		class_1297 vehicle = player.method_5854();
		boolean isRiding = vehicle != null;
		// Boats and rafts are recognized by their type string; the upward part of the push is
		// scaled down for them.
		boolean isBoat = isRiding && (vehicle.method_5864().toString().toLowerCase().contains("boat") ||
				vehicle.method_5864().toString().toLowerCase().contains("bamboo"));

		// 确定使用哪个方向向量（方向性动能飞行 > 保护模式 > 视线方向）
		class_243 boostDirection;
		// Priority order: vertical up, vertical down, diagonal, backward, high altitude, low
		// altitude, void, then the look vector. The first flag set wins.
		if (isVerticalLaunchActive) {
			// 垂直发射时使用垂直向上方向（0,1,0）
			boostDirection = new class_243(0, 1, 0);
		} else if (isVerticalDownLaunchActive) {
			// 垂直下飞时使用垂直向下方向（0,-1,0）
			boostDirection = new class_243(0, -1, 0);
		} else if (isDiagonalUpLaunchActive) {
			// 斜上飞行时使用斜向上45度方向
			boostDirection = getDiagonalUpVector(player.method_36454(), -45.0f);
		} else if (isBackwardLaunchActive) {
			// 向后飞行时使用向后方向
			class_243 forward = player.method_5720();
			boostDirection = new class_243(-forward.field_1352, -forward.field_1351, -forward.field_1350).method_1029();
		} else if (isHighAltitudeProtectionActive) {
			// 高空保护时使用斜向上45度方向
			boostDirection = getDiagonalUpVector(player.method_36454(), -45.0f);
		} else if (isLowAltitudeProtectionActive) {
			// 低空保护时使用斜向上45度方向
			boostDirection = getDiagonalUpVector(player.method_36454(), -45.0f);
		} else if (isVoidProtectionActive) {
			// 虚空保护时使用垂直向上方向（0,1,0）
			boostDirection = new class_243(0, 1, 0);
		} else {
			// 使用玩家视线方向（手动加速、低速保护、计时加速）
			boostDirection = lookDirection;
		}

		// 第一步：应用Boost加速
		if (isRiding) {
			if (isBoat) {
				// 竹筏/船：向上分量乘以0.4
				double verticalMultiplier = boostDirection.field_1351 > 0 ? 0.4 : 1.0;
				class_243 limitedDir = new class_243(
						boostDirection.field_1352,
						boostDirection.field_1351 * verticalMultiplier,
						boostDirection.field_1350);
				vehicle.method_60491(limitedDir.method_1021(accelerationPerTick));
			} else {
				// 其他载具
				vehicle.method_60491(boostDirection.method_1021(accelerationPerTick));
			}
		} else {
			player.method_60491(boostDirection.method_1021(accelerationPerTick));
		}

		// 第二步：更新动能数据（刷新计数器）
		PowerRocketItem.updateBoostData(player.method_5667(), remainingTicks - 1);

		// 第三步：处理动能结束后的逻辑
		if (remainingTicks - 1 <= 0) {
			// 动能已耗尽，清除所有方向标志和保护状态（恢复视线方向）
			isHighAltitudeProtectionActive = false;
			isLowAltitudeProtectionActive = false;
			isVoidProtectionActive = false;
			isLowSpeedProtectionActive = false;
			isTimedAccelerationActive = false;
			isVerticalLaunchActive = false;
			isVerticalDownLaunchActive = false;
			isDiagonalUpLaunchActive = false;
			isBackwardLaunchActive = false;
		}
	}

	/**
	 * 检查落水保护触发条件
	 */
	private void checkFallProtection(class_1657 player, class_310 client) {
		// 如果正在收集或已触发，不检测
		if (autoCollectTimer > 0 || fallProtectionTriggered) {
			// Fall protection watches a downward fall and places a bucket on the ground below:
			// either once after falling from above 3 blocks to 3 or fewer, or when falling faster
			// than 4 per tick 5 to 10 blocks up.
			return;
		}

		// 已接触水时不触发
		if (player.method_5799()) {
			// Already in water means no bucket is placed.
			return;
		}

		// 获取玩家脚下的方块位置
		class_2338 playerBlockPos = player.method_24515();

		// 当前位置有非水流体时不触发
		class_3610 fluidState = client.field_1687.method_8316(playerBlockPos);
		// Any fluid other than field_15910 at the player's block stops the check; no fluid, or
		// field_15910, continues.
		if (!fluidState.method_15769() && !fluidState.method_39360(class_3612.field_15910)) {
			return;
		}

		// 当前位置为特定方块时不触发
		class_2680 blockState = client.field_1687.method_8320(playerBlockPos);
		if (blockState.method_26204() == class_2246.field_27879) {
			return;
		}
		if (player.method_5854() != null) {
			return;
		}

		// 检查玩家的垂直速度，如果没有向下运动则不触发
		if (player.method_24828() || player.method_18798().field_1351 >= 0) {
			// 在上升或在地面时，重置落水检测状态
			fallStartHeight = -1.0;
			// Resetting on ground or while rising means every new fall records a fresh starting
			// height.
			hasCrossedFallThreshold = false;
			return;
		}

		// 从玩家脚下开始向下扫描10格
		// Looks at most 10 blocks down. The first non-air, fluid-free block is taken as ground,
		// even if it is not the one the player will land on.
		for (int i = 1; i <= 10; i++) {
			class_2338 checkPos = playerBlockPos.method_10087(i);
			class_2680 checkBlockState = client.field_1687.method_8320(checkPos);

			// 检查非空气方块且没有流体
			if (!checkBlockState.method_26215() && checkBlockState.method_26227().method_15769()) {
				// 计算玩家距离地面的真实距离（从玩家脚部到方块顶部）
				double distanceToGround = player.method_23318() - (checkPos.method_10264() + 1);

				// 获取垂直速度的绝对值
				double verticalSpeed = Math.abs(player.method_18798().field_1351);

				// 开始下落时记录高度
				if (fallStartHeight < 0) {
					// The first falling tick stores the starting distance; later ticks compare
					// against it.
					fallStartHeight = distanceToGround;
				}

				// 检测两种触发方式
				// 方式1：防连触检测 - 从>3格落到≤3格时触发（只触发一次）
				boolean triggerMethod1 = !hasCrossedFallThreshold && fallStartHeight > 3.0 && distanceToGround <= 3.0;

				// 方式2：5-10格下落速度>4.0触发
				boolean triggerMethod2 = distanceToGround >= 5.0 && distanceToGround <= 10.0 && verticalSpeed > 4.0;

				if (triggerMethod1) {
					// 标记已穿过阈值
					hasCrossedFallThreshold = true;
					fallProtectionTriggered = true;
					executeFallProtection(player, client, checkPos);
					return;
				}

				// Method 2 does not set hasCrossedFallThreshold, so after its collect finishes,
				// method 1 can still fire later in the same fall.
				if (triggerMethod2) {
					fallProtectionTriggered = true;
					executeFallProtection(player, client, checkPos);
				}

				// 找到方块后就结束扫描
				return;
			}
		}
	}

	/**
	 * 执行落水操作
	 */
	private void executeFallProtection(class_1657 player, class_310 client,
			class_2338 groundPos) {
		// 查找背包中匹配的桶
		int bucketSlot = findFallProtectionBucketInInventory(player);
		// Clears fallProtectionTriggered on every early return, so the next tick can try again.
		if (bucketSlot == -1) {
			// 没有可用的桶，显示消息
			sendMessageIfEnabled(player, class_2561.method_43470("§c[落地水] 背包里没有可用的桶！"));
			fallProtectionTriggered = false; // 重置触发标记
			return;
		}

		// 获取该槽位的物品
		class_1799 bucketStack = player.method_31548().method_5438(bucketSlot);
		// field_8705 is refused when the world's method_27983 equals field_25180.
		boolean isWaterBucket = bucketStack.method_7909() == class_1802.field_8705;

		// 如果是水桶且在下界，无法使用
		if (isWaterBucket && client.field_1687 != null && client.field_1687.method_27983() == class_1937.field_25180) {
			sendMessageIfEnabled(player, class_2561.method_43470("§c[落地水] 下界无法使用水桶！"));
			fallProtectionTriggered = false; // 重置触发标记
			return;
		}

		// 计算放置位置：玩家正下方的地面上方
		double placeX = player.method_23317();
		// The target is the block above the ground found by the scan, at the player's X and Z.
		double placeY = groundPos.method_10264() + 1; // 放置在地面上方
		double placeZ = player.method_23321();

		// 检查计算后的高度是否超过世界高度上限
		if (client.field_1687 != null) {
			int worldHeight = client.field_1687.method_31600();
			// Positions above method_31600 are refused with a message.
			if (placeY > worldHeight) {
				sendMessageIfEnabled(player, class_2561.method_43470("§c[落地水] 超过世界限高，无法放置！"));
				fallProtectionTriggered = false; // 重置触发标记
				return;
			}
		}
		class_2338 placePos = class_2338.method_49637(placeX, placeY, placeZ);

		// 检查该位置当前的方块状态
		class_2680 blockState = client.field_1687.method_8320(placePos);

		// 只有当位置是空气或水时才放置
		if (!blockState.method_26215() && blockState.method_26204() != class_2246.field_10382) {
			// Placement proceeds only into air or a field_10382 block.
			fallProtectionTriggered = false;
			return;
		}

		// 检查下方是否有流体（液体）
		class_2338 groundBlockPos = class_2338.method_49637(placeX, placeY - 1, placeZ);
		class_3610 fluidState = client.field_1687.method_8316(groundBlockPos);
		// Any fluid in the ground block cancels the placement.
		if (!fluidState.method_15769()) {
			fallProtectionTriggered = false;
			return;
		}

		// 检查下方方块
		class_2680 blockStateBelow = client.field_1687.method_8320(groundBlockPos);
		if (blockStateBelow.method_26204() == class_2246.field_27879) {
			fallProtectionTriggered = false;
			return;
		}

		// 显示提示消息
		sendMessageIfEnabled(player, class_2561.method_43470("§9[落地水] 已触发！"));

		// 记录放置信息
		placedBucketSlot = bucketSlot;
		// The coordinates are saved so the collect request four ticks later targets the same spot.
		placedWaterX = placeX;
		placedWaterY = placeY;
		placedWaterZ = placeZ;

		// 发送放置请求 C2S
		PowerRocketMod.PlaceBucketC2SPayload payload = new PowerRocketMod.PlaceBucketC2SPayload(
				placeX, placeY, placeZ, bucketSlot);
		// The server places the bucket; this client only records the request and starts the
		// collect timer.
		ClientPlayNetworking.send(payload);

		isBucketPlaced = true;
		autoCollectTimer = 4; // 4 ticks 后自动收集
	}

	/**
	 * 在背包中找到可用的桶（根据落水保护模式）
	 */
	private int findFallProtectionBucketInInventory(class_1657 player) {
		// 根据模式查找对应的物品
		if (ModConfig.fallProtectionMode == 1) {
			// 水桶
			return findBucketByType(player, class_1802.field_8705);
		} else if (ModConfig.fallProtectionMode == 2) {
			// 粉雪桶
			return findBucketByType(player, class_1802.field_27876);
		} else if (ModConfig.fallProtectionMode == 3) {
			// 模式3对应的桶
			return findBucketByType(player, class_1802.field_8187);
		}

		// Modes 1, 2 and 3 each pick one bucket type; any other mode finds nothing.
		return -1;
	}

	/**
	 * 根据物品类型查找道具
	 * 优先检查手中物品，再检查背包
	 */
	private int findBucketByType(class_1657 player, class_1792 bucketType) {
		// 优先检查主手物品
		class_1799 mainHandStack = player.method_6047();
		// Held stacks are mapped back to an inventory index by identity; if the held stack is not
		// among the scanned slots, the search continues with the next check.
		if (!mainHandStack.method_7960() && mainHandStack.method_7909() == bucketType) {
			for (int i = 0; i < player.method_31548().method_5439(); i++) {
				if (player.method_31548().method_5438(i) == mainHandStack) {
					return i;
				}
			}
		}

		// 检查副手
		class_1799 offHandStack = player.method_6079();
		if (!offHandStack.method_7960() && offHandStack.method_7909() == bucketType) {
			for (int i = 0; i < player.method_31548().method_5439(); i++) {
				if (player.method_31548().method_5438(i) == offHandStack) {
					return i;
				}
			}
		}

		// 再检查背包
		for (int i = 0; i < player.method_31548().method_5439(); i++) {
			class_1799 stack = player.method_31548().method_5438(i);
			if (!stack.method_7960() && stack.method_7909() == bucketType) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 重置所有功能状态（防止模式切换时状态未清零导致的功能失效）
	 */
	public static void resetAllState() {
		// ========== 高空保护相关 ==========
		wasAboveHighAltitudeThreshold = false;
		// Resets feature timers and flags to idle; unlike the join handler it leaves key press
		// states, keyCooldownRemaining, the firework cooldown, the rotation map and the click
		// timestamps untouched.
		highAltitudeCooldownRemaining = 0;
		isHighAltitudeProtectionActive = false;

		// ========== 低空保护相关 ==========
		lowAltitudeCooldownRemaining = 0;
		isLowAltitudeProtectionActive = false;

		// ========== 低速保护相关 ==========
		wasAboveSpeedThreshold = false;
		lowSpeedCooldownRemaining = 0;
		isLowSpeedProtectionActive = false;

		// ========== 计时加速相关 ==========
		timedAccelerationCooldownRemaining = 0;
		timedAccelerationTimer = 0;
		isTimedAccelerationActive = false;

		// ========== 虚空保护相关 ==========
		isVoidProtectionActive = false;
		voidProtectionCooldownRemaining = 0;

		// ========== 方向性动能飞行标志状态 ==========
		isVerticalLaunchActive = false;
		isVerticalDownLaunchActive = false;
		isDiagonalUpLaunchActive = false;
		isBackwardLaunchActive = false;

		// ========== 一键起飞相关 ==========
		currentStep = 0;
		powerRocketStepDelayTimer = 0;
		jumpSent = false;

		// ========== 原版烟花火箭一键起飞相关 ==========
		vanillaFireworkOneKeyTakeoffTriggered = false;
		vanillaFireworkCurrentStep = 0;
		vanillaFireworkStepDelayTimer = 0;
		vanillaFireworkJumpSent = false;

		// ========== 防误检测机制 ==========
		elytraSwapCooldown = 0;
		elytraSwapVerifyTimer = 0;
		waitingForElytraSwap = false;
		elytraSwapRetryCount = 0;

		// ========== 落水保护触发状态 ==========
		fallProtectionTriggered = false;
		hasCrossedFallThreshold = false;
		fallStartHeight = -1.0;
		autoCollectTimer = 0;
		isBucketPlaced = false;
		placedBucketSlot = -1;

		// ========== 落地胸甲相关 ==========
		wasGlidingForLanding = false;
		landingChestplateDelayTimer = 0;
		isWaitingForLandingTrigger = false;
		landingDetectionCooldown = 0;

		// ========== 双空取飞相关 ==========
		wasJumpKeyPressed = false;
		jumpKeyCooldown = 0;
		firstJumpPressTime = 0;
		firstJumpWasGliding = false;

		// ========== 贴地飞行相关 ==========
		isGroundHuggingActive = false;

		// ========== 按键长按计时器 ==========
		verticalLaunchKeyHoldTime = 0;
		verticalDownLaunchKeyHoldTime = 0;
		diagonalUpLaunchKeyHoldTime = 0;
		backwardLaunchKeyHoldTime = 0;
	}

	// ========== 辅助方法 ==========

	/**
	 * 检查玩家是否暂停导航
	 * 
	 * @return 如果玩家导航被暂停，返回 true；否则返回 false
	 */
	public static boolean isPlayerNavigationPaused() {
		// Forwards to PlayerNavigationManager.
		return PlayerNavigationManager.isPlayerNavigationPaused();
	}

	/**
	 * 设置玩家导航暂停状态
	 * 
	 * @param paused 要设置的暂停状态
	 */
	public static void setPlayerNavigationPaused(boolean paused) {
		// Forwards to PlayerNavigationManager.
		PlayerNavigationManager.setPlayerNavigationPaused(paused);
	}
}
