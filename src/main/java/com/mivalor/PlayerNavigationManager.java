/*
 * Keeps a client-side lock on one other player, slowly turns the local view toward them, and draws
 * an on-screen marker with their distance. Player positions and dimension ids come in from outside
 * through updatePlayerCache and sit in two static maps keyed by UUID. Target choice, status
 * checks, camera turning and the marker all read these maps. handlePlayerNavigationKey turns one
 * key into four actions: a short press enables when off, a short press toggles pause after a delay
 * when on, a double press switches target, and a long hold disables. updatePlayerNavigation, run
 * each tick, picks the nearest target when none is set, re-checks it every 20 calls and steps the
 * rotation. ModConfig.enablePlayerNavigation is the shared on/off switch that both paths read and
 * write.
 */
package com.mivalor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.class_1934;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4184;
import net.minecraft.class_640;
import net.minecraft.class_9779;

public class PlayerNavigationManager {
    
    /**
     * Mirrors the config flag as last seen by updatePlayerNavigation, so the "turned off" message
     * is shown once, on the change from true to false.
     */
    private static boolean playerNavigationEnabled = false;
    /**
     * Pause only stops adjustCameraToTarget; target checks keep running and renderTargetMarker
     * does not read this flag, so the marker stays visible.
     */
    private static boolean playerNavigationPaused = false; // 暂停状态标记
    /**
     * Entries are removed only by clearCache, so a player who has left keeps a stale entry here
     * until then.
     */
    private static Map<UUID, class_243> cachedPlayerPositions = new HashMap<>();
    private static Map<UUID, String> cachedPlayerDimensions = new HashMap<>();
    /**
     * Set and cleared together with targetPlayerPosition; the camera and the marker look the
     * target up in the cache by this UUID rather than using the stored position.
     */
    private static UUID targetPlayerUuid = null;
    /**
     * Snapshot of the target's position, refreshed only in checkTargetPlayerStatus; elsewhere it
     * only signals whether a target is set.
     */
    private static class_243 targetPlayerPosition = null;

    // 玩家导航按键相关
    private static int playerNavKeyHoldTime = 0;
    /**
     * Wall-clock milliseconds of the last counted first press, compared against
     * DOUBLE_CLICK_INTERVAL on the next press.
     */
    private static long lastPlayerNavKeyPressTime = 0;
    /**
     * Only 0 or 1: it is set to 1 on a first press and reset to 0 when a double press is used.
     */
    private static int playerNavClickCount = 0;
    /**
     * Milliseconds, measured between the starts of two presses, not between release and press.
     */
    private static final long DOUBLE_CLICK_INTERVAL = 300;
    private static final int LONG_PRESS_THRESHOLD = 20; // 1秒
    /**
     * Ticks during which a short-press release is ignored; set to 20 by disablePlayerNavigation
     * and to 4 after a double press, then counted down once per handlePlayerNavigationKey call.
     */
    private static int playerNavDisableCooldown = 0;

    // 导航检查计时器
    private static int playerNavTargetCheckTimer = 0;

    // 延迟执行单击操作的变量
    private static boolean pendingSingleClick = false;
    /**
     * Counts calls since the release that queued the pause toggle.
     */
    private static int singleClickDelayTimer = 0;
    
    /**
     * 检查玩家导航是否暂停
     */
    public static boolean isPlayerNavigationPaused() {
        return playerNavigationPaused;
    }
    
    /**
     * 设置玩家导航暂停状态
     */
    public static void setPlayerNavigationPaused(boolean paused) {
        playerNavigationPaused = paused;
    }
    
    /**
     * 更新玩家位置缓存
     */
    public static void updatePlayerCache(UUID uuid, class_243 pos, String dimensionId) {
        // Both maps are written together; a null dimension id lets that player pass every
        // dimension filter below.
        cachedPlayerPositions.put(uuid, pos);
        cachedPlayerDimensions.put(uuid, dimensionId);
    }
    
    /**
     * 清空所有缓存
     */
    public static void clearCache() {
        cachedPlayerPositions.clear();
        cachedPlayerDimensions.clear();
    }
    
    /**
     * 处理玩家导航按键逻辑
     */
    public static void handlePlayerNavigationKey(class_310 client, class_304 playerNavigationKeyBinding) {
        // Returning here also freezes the cooldown and the pending toggle, so neither advances
        // while field_1724 is null.
        if (playerNavigationKeyBinding == null || client.field_1724 == null) {
            return;
        }
        
        boolean isPlayerNavKeyPressed = playerNavigationKeyBinding.method_1434();

        // 处理冷却计时器
        if (playerNavDisableCooldown > 0) {
            // Counted down before the release check below, so a 4-tick cooldown set on a press
            // covers a release on any of the next three calls.
            playerNavDisableCooldown--;
        }

        // 处理延迟单击操作（暂停/恢复）
        if (pendingSingleClick) {
            singleClickDelayTimer++;
            // The toggle waits 6 ticks (about 0.3 s at the 20 ticks per second assumed by
            // LONG_PRESS_THRESHOLD). This leaves room for a second press within
            // DOUBLE_CLICK_INTERVAL to cancel it in the double-click branch, so a double-click
            // never also toggles pause.
            if (singleClickDelayTimer >= 6) { // 延迟执行（0.3秒后）
                pendingSingleClick = false;
                singleClickDelayTimer = 0;
                // 切换暂停状态
                playerNavigationPaused = !playerNavigationPaused;
                if (ModConfig.showMessageTips && client.field_1724 != null) {
                    if (playerNavigationPaused) {
                        client.field_1724.method_7353(class_2561.method_43470("§e§l[玩家导航] §6已暂停（标记仍在）"), true);
                    } else {
                        client.field_1724.method_7353(class_2561.method_43470("§e§l[玩家导航] §a已恢复"), true);
                    }
                }
            }
        }

        if (isPlayerNavKeyPressed) {
            // Counts consecutive calls with the key down; it equals 1 only on the first of them,
            // which is where press-start logic runs.
            playerNavKeyHoldTime++;
            
            if (playerNavKeyHoldTime == 1) {
                long currentTime = System.currentTimeMillis();
                // Example: a first press at 1000 ms and a second at 1250 ms gives 250 < 300, so
                // this counts as a double press; a second press at 1350 ms is treated as a new
                // first press instead.
                if (currentTime - lastPlayerNavKeyPressTime < DOUBLE_CLICK_INTERVAL && playerNavClickCount > 0) {
                    // 双击处理 - 切换玩家
                    pendingSingleClick = false; // 取消待执行的单击操作
                    singleClickDelayTimer = 0;
                    // Cleared so a third quick press starts a new pair instead of switching again.
                    playerNavClickCount = 0;

                    // 切换到下一个玩家目标
                    switchToNextPlayerTarget(client);
                    // The second press of a double-click is still a short press on release. This
                    // 4-tick cooldown makes the cooldown check on release swallow it, but only if
                    // the key is released within those ticks.
                    playerNavDisableCooldown = 4; // 设置冷却时间
                } else {
                    // 第一次按下
                    playerNavClickCount = 1;
                    lastPlayerNavKeyPressTime = currentTime;
                }
            }

            // 长按检测（关闭功能）
            if (playerNavKeyHoldTime >= LONG_PRESS_THRESHOLD) {
                if (ModConfig.enablePlayerNavigation) {
                    // 关闭玩家导航
                    disablePlayerNavigation(client);
                    return; // 避免冲突
                }
            }
        } else {
            // 按键释放时检查是否需要开启功能（短按）
            if (playerNavKeyHoldTime > 0 && playerNavKeyHoldTime < LONG_PRESS_THRESHOLD) {
                // Swallows a short press that lands during a cooldown, such as a tap within 20
                // ticks after navigation was turned off, so it does not turn navigation back on.
                if (playerNavDisableCooldown > 0) {
                    pendingSingleClick = false;
                    singleClickDelayTimer = 0;
                } else {
                    // Enabling happens at once on release; only the pause toggle is delayed,
                    // because only it can be cancelled by a double press.
                    if (!ModConfig.enablePlayerNavigation) {
                        // 状态关闭：单击开启
                        ModConfig.enablePlayerNavigation = true;
                        // Persists the flag so the enabled state is written to the saved config.
                        ModConfig.save();
                        playerNavigationPaused = false; // 确保开启时是非暂停状态
                        if (ModConfig.showMessageTips && client.field_1724 != null) {
                            client.field_1724.method_7353(class_2561.method_43470("§e§l[玩家导航] §a已开启"), true);
                        }
                    } else {
                        // 状态开启：延迟单击暂停/恢复
                        pendingSingleClick = true;
                        singleClickDelayTimer = 0;
                    }
                }
            }
            // Reset on every call with the key up, so only an unbroken hold counts toward
            // LONG_PRESS_THRESHOLD.
            playerNavKeyHoldTime = 0;
        }
    }
    
    /**
     * 更新玩家导航逻辑
     */
    public static void updatePlayerNavigation(class_310 client) {
        // The else branch also runs when field_1724 or field_1687 is null with the flag still on.
        // It then resets pause and pending state while leaving the config flag set, and the next
        // call with both present re-enables silently.
        if (ModConfig.enablePlayerNavigation && client.field_1724 != null && client.field_1687 != null) {
            if (!playerNavigationEnabled) {
                playerNavigationEnabled = true;
            }
            
            // Returning before the target search means no nearest player is picked and the check
            // timer does not advance while method_5715 is true.
            if (client.field_1724.method_5715()) {
                return; // 潜行时暂停导航
            }

            // 检查目标玩家是否有效
            if (targetPlayerUuid == null || targetPlayerPosition == null) {
                // 自动寻找最近目标
                findAndSetNearestPlayer(client);
                // findAndSetNearestPlayer either sets both target fields or calls
                // disablePlayerNavigation, so a null here means navigation was turned off on this
                // call.
                if (targetPlayerUuid == null) {
                    return;
                }
            }
            
            // 验证目标玩家状态
            if (targetPlayerUuid != null && targetPlayerPosition != null) {
                // 每20 tick检查一次目标状态
                playerNavTargetCheckTimer++;
                // The counter advances while paused, because the pause check comes after it, so
                // target checks go on during a pause.
                if (playerNavTargetCheckTimer >= 20) {
                    playerNavTargetCheckTimer = 0;
                    // If the check disables navigation, the target UUID becomes null;
                    // adjustCameraToTarget then finds no cache entry and returns without turning.
                    checkTargetPlayerStatus(client);
                }

                // 调整镜头指向目标
                if (client.field_1724.method_5715()) {
                    return; // 暂停导航
                }
                
                // 如果导航被暂停（仅镜头跟随暂停），不调整镜头
                if (playerNavigationPaused) {
                    return;
                }
                
                // Runs once per call, so the view moves at most one limited step per tick.
                adjustCameraToTarget(client);
            }
        } else {
            // Reached only when the flag was cleared outside disablePlayerNavigation, because that
            // method already sets playerNavigationEnabled to false; its callers send their own
            // message instead.
            if (playerNavigationEnabled) {
                playerNavigationEnabled = false;
                playerNavigationPaused = false; // 关闭时重置暂停状态
                pendingSingleClick = false;     // 重置延迟操作状态
                singleClickDelayTimer = 0;
                if (ModConfig.showMessageTips && client.field_1724 != null) {
                    client.field_1724.method_7353(class_2561.method_43470("§e§l[玩家导航] §c已关闭"), true);
                }
            }
        }
    }
    
    /**
     * 渲染目标标记
     */
    public static void renderTargetMarker(class_332 drawContext, class_9779 tickCounter) {
        // Neither pause nor method_5715 is checked here, so the marker is drawn in both of those
        // states.
        if (!ModConfig.enablePlayerNavigation) {
            return;
        }

        // The client is fetched statically, because the callback receives only the draw context
        // and tick counter.
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1687 == null) {
            return;
        }

        if (targetPlayerUuid == null || targetPlayerPosition == null) {
            return;
        }

        // 获取目标玩家的最新位置（需要从当前世界玩家管理器获取，但我们缓存了）
        class_243 targetPos = null;
        // Uses the latest cached position rather than targetPlayerPosition, adding the same 1.62
        // that adjustCameraToTarget aims at, so the cross sits where the view is turned.
        class_243 cachedPos = cachedPlayerPositions.get(targetPlayerUuid);
        if (cachedPos != null) {
            targetPos = new class_243(cachedPos.field_1352, cachedPos.field_1351 + 1.62, cachedPos.field_1350);
        } else {
            // A missing cache entry drops the target, so the next updatePlayerNavigation searches
            // for the nearest player again.
            targetPlayerUuid = null;
            targetPlayerPosition = null;
            return;
        }

        // 获取相机信息进行手动3D到2D投影
        class_4184 camera = client.method_1561().field_4686;
        if (camera == null) {
            return;
        }

        // The eye position comes from field_1724; only the angles are read from the camera object.
        class_243 cameraPos = client.field_1724.method_5836(1.0f);
        class_243 relativePos = targetPos.method_1020(cameraPos);

        // 获取相机的旋转信息
        float pitch = camera.method_19329();
        float yaw = camera.method_19330();

        // 进行3D到2D投影变换
        // 1. 应用相机旋转
        double sinYaw = Math.sin(Math.toRadians(-yaw));
        double cosYaw = Math.cos(Math.toRadians(-yaw));
        double sinPitch = Math.sin(Math.toRadians(-pitch));
        double cosPitch = Math.cos(Math.toRadians(-pitch));

        // 绕Y轴旋转（左右）
        double rotatedX = relativePos.field_1352 * cosYaw - relativePos.field_1350 * sinYaw;
        // Example at yaw 0: a relative (1, 0, 10) gives rotatedX = 1, and screenX below subtracts
        // it, putting the marker left of centre.
        double rotatedZ = relativePos.field_1352 * sinYaw + relativePos.field_1350 * cosYaw;
        double rotatedY = relativePos.field_1351;

        // 绕X轴旋转（上下）
        double finalY = rotatedY * cosPitch - rotatedZ * sinPitch;
        double finalZ = rotatedY * sinPitch + rotatedZ * cosPitch;

        // 检查是否在视线前方
        if (finalZ <= 0.1) {
            return; // 在相机后方，不渲染
        }

        // 透视投影
        int screenWidth = client.method_22683().method_4486();
        int screenHeight = client.method_22683().method_4502();
        // The field-of-view option is treated as the vertical angle in degrees.
        double fov = client.field_1690.method_41808().method_41753();

        // 按垂直视场角计算每单位距离对应的屏幕像素
        double scale = screenHeight / (finalZ * Math.tan(Math.toRadians(fov / 2.0)) * 2.0);

        // 转换为屏幕坐标
        int screenX = (int) (screenWidth / 2.0 - rotatedX * scale);
        // Screen Y grows downward, so a positive camera-space height is subtracted.
        int screenY = (int) (screenHeight / 2.0 - finalY * scale);

        // 检查屏幕坐标是否在有效范围内
        int margin = 20;
        // Points within 20 pixels of any edge are hidden, not clamped to the border.
        if (screenX < margin || screenX > screenWidth - margin ||
                screenY < margin || screenY > screenHeight - margin) {
            return;
        }

        // 渲染一个明显的十字准星标记
        int markerColor = 0xFF00AAFF; // 亮蓝色

        // 垂直线
        drawContext.method_25294(screenX, screenY - 3, screenX + 1, screenY + 2, markerColor);
        // 水平线
        drawContext.method_25294(screenX - 2, screenY - 1, screenX + 3, screenY, markerColor);

        // 计算并渲染距离
        class_243 currentTargetPos = cachedPlayerPositions.get(targetPlayerUuid);
        if (currentTargetPos == null) {
            return;
        }
        // Distance is measured between the two players' base positions, without the 1.62 eye
        // offset used for the marker.
        double dx = currentTargetPos.field_1352 - client.field_1724.method_23317();
        double dy = currentTargetPos.field_1351 - client.field_1724.method_23318();
        double dz = currentTargetPos.field_1350 - client.field_1724.method_23321();
        double distance = Math.sqrt(dx*dx + dy*dy + dz*dz);

        // String.format uses the default locale, so the decimal separator can differ by system.
        String distanceText = String.format("%.1fm", distance);
        // 将文本渲染在标记右侧
        drawContext.method_51439(client.field_1772,
                class_2561.method_43470(distanceText),
                screenX + 8, screenY + 4, 0xFFFFFFFF, false);
    }
    
    /**
     * 查找并设置最近的玩家为目标
     */
    private static void findAndSetNearestPlayer(class_310 client) {
        UUID closestPlayerUuid = null;
        class_243 closestPlayerPos = null;
        double closestDistanceSquared = Double.MAX_VALUE;

        // Dimension filtering compares this string with the cached dimension strings, so cache
        // entries must use the same string form to match.
        String currentDimension = client.field_1687.method_27983().method_29177().toString();

        // 遍历玩家列表
        if (client.field_1724.field_3944 != null) {
            // Candidates must appear in this list, not be the local player, have a cached
            // position, and have an unknown or equal dimension.
            for (class_640 entry : client.field_1724.field_3944.method_2880()) {
                if (entry == null) continue;

                UUID playerUuid = entry.method_2966().id();
                if (playerUuid.equals(client.field_1724.method_5667())) {
                    continue; // 跳过自己
                }

                class_243 cachedPos = cachedPlayerPositions.get(playerUuid);
                String cachedDimension = cachedPlayerDimensions.get(playerUuid);

                // 只考虑同维度且有位置数据的玩家
                if (cachedDimension != null && !cachedDimension.equals(currentDimension)) {
                    continue;
                }
                if (cachedPos == null) {
                    continue;
                }

                // 计算距离
                double dx = cachedPos.field_1352 - client.field_1724.method_23317();
                double dy = cachedPos.field_1351 - client.field_1724.method_23318();
                double dz = cachedPos.field_1350 - client.field_1724.method_23321();
                double distanceSquared = dx*dx + dy*dy + dz*dz;

                // Strict less-than keeps the first-listed player on an exact distance tie.
                if (distanceSquared < closestDistanceSquared) {
                    closestDistanceSquared = distanceSquared;
                    closestPlayerUuid = playerUuid;
                    closestPlayerPos = cachedPos;
                }
            }
        }

        if (closestPlayerUuid != null && closestPlayerPos != null) {
            targetPlayerUuid = closestPlayerUuid;
            targetPlayerPosition = closestPlayerPos;

            // 获取玩家名称用于显示
            String targetPlayerName = "未知玩家";
            // A second pass over the list finds the name, since the search loop keeps only the
            // UUID and position.
            if (client.field_1724.field_3944 != null) {
                for (class_640 entry : client.field_1724.field_3944.method_2880()) {
                    if (entry != null && entry.method_2966().id().equals(closestPlayerUuid)) {
                        targetPlayerName = entry.method_2966().name();
                        break;
                    }
                }
            }

            if (ModConfig.showMessageTips && client.field_1724 != null) {
                client.field_1724.method_7353(class_2561.method_43470("§e§l[玩家导航] §f已锁定目标：§a" + targetPlayerName), true);
            }
        } else {
            // With no candidate, navigation is turned off instead of retrying on every tick.
            disablePlayerNavigation(client);
            if (ModConfig.showMessageTips && client.field_1724 != null) {
                client.field_1724.method_7353(class_2561.method_43470("§e§l[玩家导航] §c没有其他玩家，导航已关闭"), true);
            }
        }
    }
    
    /**
     * 检查目标玩家状态是否有效
     */
    private static void checkTargetPlayerStatus(class_310 client) {
        String currentDimension = client.field_1687.method_27983().method_29177().toString();
        
        // 检查自己是否死亡
        if (client.field_1724.method_29504()) {
            disablePlayerNavigation(client);
            if (ModConfig.showMessageTips && client.field_1724 != null) {
                client.field_1724.method_7353(class_2561.method_43470("§e§l[玩家导航] §c你已死亡，导航已关闭"), true);
            }
            return;
        }

        // 检查目标玩家状态
        boolean targetStillOnline = false;
        boolean targetIsDead = false;
        String targetDimension = cachedPlayerDimensions.get(targetPlayerUuid);

        if (client.field_1724.field_3944 != null) {
            for (class_640 entry : client.field_1724.field_3944.method_2880()) {
                if (entry != null && entry.method_2966().id().equals(targetPlayerUuid)) {
                    targetStillOnline = true;
                    // 旁观模式视为已死亡
                    if (entry.method_2958() == class_1934.field_9219) {
                        targetIsDead = true;
                    }
                    break;
                }
            }
        }

        // 检查目标是否在不同维度
        boolean inDifferentDimension = targetDimension != null && !targetDimension.equals(currentDimension);

        if (!targetStillOnline || inDifferentDimension || targetIsDead) {
            disablePlayerNavigation(client);
            if (ModConfig.showMessageTips && client.field_1724 != null) {
                // Message priority is dead, then different dimension, then left; only one message
                // is sent.
                if (targetIsDead) {
                    client.field_1724.method_7353(class_2561.method_43470("§e§l[玩家导航] §c目标玩家已死亡，导航已关闭"), true);
                } else if (inDifferentDimension) {
                    client.field_1724.method_7353(class_2561.method_43470("§e§l[玩家导航] §c目标玩家在不同维度，导航已关闭"), true);
                } else {
                    client.field_1724.method_7353(class_2561.method_43470("§e§l[玩家导航] §c目标玩家已离开，导航已关闭"), true);
                }
            }
            return;
        }

        // 更新目标位置
        class_243 cachedPos = cachedPlayerPositions.get(targetPlayerUuid);
        // Refreshed only when an entry exists; a missing entry is handled by adjustCameraToTarget
        // and renderTargetMarker, which clear the target.
        if (cachedPos != null) {
            targetPlayerPosition = cachedPos;
        }
    }
    
    /**
     * 调整镜头指向目标
     */
    private static void adjustCameraToTarget(class_310 client) {
        class_243 currentTargetPos = cachedPlayerPositions.get(targetPlayerUuid);
        if (currentTargetPos == null) {
            targetPlayerUuid = null;
            targetPlayerPosition = null;
            return;
        }

        double targetX = currentTargetPos.field_1352;
        double targetY = currentTargetPos.field_1351 + 1.62; // 玩家眼睛高度
        double targetZ = currentTargetPos.field_1350;

        // 计算角度
        double dx = targetX - client.field_1724.method_23317();
        // The local eye height comes from method_5751, while the target uses the fixed 1.62
        // offset.
        double dy = targetY - (client.field_1724.method_23318() + client.field_1724.method_5751());
        double dz = targetZ - client.field_1724.method_23321();

        double horizontalDistance = Math.sqrt(dx*dx + dz*dz);
        // atan2 measures from +X, and subtracting 90 moves zero to +Z. Example: dx = 0, dz = 5
        // gives 90 - 90 = 0, and dx = 5, dz = 0 gives -90.
        float newYaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0f;
        // Negated so a target above gives a negative pitch. Example: dy = 3 and horizontal
        // distance 4 give atan2 ≈ 36.87°, so the pitch is about -36.87.
        float newPitch = (float) (-(Math.atan2(dy, horizontalDistance) * 180.0 / Math.PI));

        // 平滑旋转到目标角度
        float currentYaw = client.field_1724.method_36454();
        float currentPitch = client.field_1724.method_36455();

        // 规范化角度
        newYaw = normalizeAngle(newYaw);
        currentYaw = normalizeAngle(currentYaw);

        float yawDiff = newYaw - currentYaw;
        // Takes the short way round. Example: a new yaw of 170 and a current yaw of -170 give 340,
        // which wraps to -20, a 20° turn instead of 340°.
        if (yawDiff > 180) yawDiff -= 360;
        if (yawDiff < -180) yawDiff += 360;

        // 限制最大旋转速度
        float maxYawChange = 1.5f;
        // Each call turns by at most 1.5° per axis; at 20 calls a second that is 30° per second,
        // so a 90° turn takes 60 calls.
        float yawChange = Math.max(-maxYawChange, Math.min(maxYawChange, yawDiff));
        
        float maxPitchChange = 1.5f;
        // No wrap is needed, because the computed pitch lies in [-90, 90] when the horizontal
        // distance is non-negative.
        float pitchDiff = newPitch - currentPitch;
        float pitchChange = Math.max(-maxPitchChange, Math.min(maxPitchChange, pitchDiff));

        // The step is added to the yaw as it stands, not to the normalised one, so an accumulated
        // yaw such as 725 becomes 725 plus the step and never jumps by a full turn between ticks.
        client.field_1724.method_36456(client.field_1724.method_36454() + yawChange);
        // Clamped so the pitch stays within straight up and straight down.
        client.field_1724.method_36457(Math.max(-90.0f, Math.min(90.0f, currentPitch + pitchChange)));
    }
    
    /**
     * 切换到随机其他玩家目标
     */
    private static void switchToNextPlayerTarget(class_310 client) {
        if (client.field_1724 == null || client.field_1687 == null) {
            return;
        }
        String currentDimension = client.field_1687.method_27983().method_29177().toString();

        // 收集同维度有效玩家
        List<UUID> otherPlayers = new ArrayList<>();

        if (client.field_1724.field_3944 != null) {
            for (class_640 entry : client.field_1724.field_3944.method_2880()) {
                if (entry == null) continue;

                UUID playerUuid = entry.method_2966().id();
                if (playerUuid.equals(client.field_1724.method_5667())) {
                    continue;
                }

                // Same candidate rules as findAndSetNearestPlayer, except position membership is
                // tested with containsKey.
                if (!cachedPlayerPositions.containsKey(playerUuid)) {
                    continue;
                }

                String playerDimension = cachedPlayerDimensions.get(playerUuid);
                if (playerDimension != null && !playerDimension.equals(currentDimension)) {
                    continue;
                }

                otherPlayers.add(playerUuid);
            }
        }

        if (otherPlayers.isEmpty()) {
            if (ModConfig.showMessageTips && client.field_1724 != null) {
                client.field_1724.method_7353(class_2561.method_43470("§e§l[玩家导航] §c没有其他玩家可切换"), true);
            }
            return;
        }

        // A single candidate that is already the target leaves nothing to switch to.
        if (otherPlayers.size() == 1 && otherPlayers.get(0).equals(targetPlayerUuid)) {
            if (ModConfig.showMessageTips && client.field_1724 != null) {
                client.field_1724.method_7353(class_2561.method_43470("§e§l[玩家导航] §c只有一个目标玩家"), true);
            }
            return;
        }

        // 随机选择新目标
        Random random = new Random();
        UUID newTargetUuid;
        class_243 newTargetPos;

        // Redraws until it picks someone other than the current target who has a position; with
        // only one candidate, the loop body runs once.
        do {
            int index = random.nextInt(otherPlayers.size());
            newTargetUuid = otherPlayers.get(index);
            newTargetPos = cachedPlayerPositions.get(newTargetUuid);
        } while ((newTargetUuid.equals(targetPlayerUuid) || newTargetPos == null) && otherPlayers.size() > 1);

        // Reached only when a candidate's cached value is itself null.
        if (newTargetPos == null) {
            if (ModConfig.showMessageTips && client.field_1724 != null) {
                client.field_1724.method_7353(class_2561.method_43470("§e§l[玩家导航] §c目标玩家数据无效"), true);
            }
            return;
        }

        // 更新目标
        targetPlayerUuid = newTargetUuid;
        targetPlayerPosition = newTargetPos;

        // 获取玩家名称用于显示
        String newTargetName = "未知玩家";
        if (client.field_1724.field_3944 != null) {
            for (class_640 entry : client.field_1724.field_3944.method_2880()) {
                if (entry != null && entry.method_2966().id().equals(newTargetUuid)) {
                    newTargetName = entry.method_2966().name();
                    break;
                }
            }
        }

        if (ModConfig.showMessageTips && client.field_1724 != null) {
            // A switch keeps the pause state, so a paused view stays still on the new target.
            String statusText = playerNavigationPaused ? " §e(已暂停)" : "";
            client.field_1724.method_7353(class_2561.method_43470("§e§l[玩家导航] §f已切换到：§a" + newTargetName + statusText), true);
        }
    }
    
    /**
     * 关闭玩家导航功能
     */
    private static void disablePlayerNavigation(class_310 client) {
        // Saving clears the persisted flag, and clearing the target makes the next enable search
        // for the nearest player again.
        ModConfig.enablePlayerNavigation = false;
        ModConfig.save();
        playerNavigationEnabled = false;
        targetPlayerUuid = null;
        targetPlayerPosition = null;
        playerNavigationPaused = false; // 关闭时重置暂停状态
        pendingSingleClick = false;     // 重置延迟操作状态
        singleClickDelayTimer = 0;
        // Makes a short press within the next 20 calls be ignored, so a tap right after an
        // automatic shutdown does not re-enable.
        playerNavDisableCooldown = 20; // 设置冷却时间，防止误触
    }
    
    /**
     * 规范化角度
     */
    private static float normalizeAngle(float angle) {
        // Java's % keeps the dividend's sign. Example: -370 gives -10, 200 gives -160 through the
        // step below, and 540 gives 180, which stays 180, so results lie in [-180, 180].
        angle = angle % 360;
        if (angle > 180) angle -= 360;
        if (angle < -180) angle += 360;
        return angle;
    }
}
