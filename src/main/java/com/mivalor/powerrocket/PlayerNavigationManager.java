/*
 * Client-side aim assist that turns the camera toward another player, using per-UUID caches of
 * position, dimension and ground state filled through updatePlayerCache. onClientTick follows the
 * saved config switch, picks the nearest cached player when there is no target, rechecks the
 * target every 20 calls and turns the view by at most 1.5 degrees per axis.
 * handlePlayerNavigationKey turns key states into click, double-click and long-press actions by
 * counting calls, except for the 300 ms double-click window. renderTargetMarker draws the target
 * on the HUD from the same cache. Lost targets and long presses all go through
 * disablePlayerNavigation, which also saves the switch as off.
 */
package com.mivalor.powerrocket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

/**
 * 玩家导航管理器
 * <p>
 * 实现玩家自动对准功能：
 * 1. 单击导航键：功能关闭时开启，开启时暂停/恢复
 * 2. 双击导航键：切换到新的对准目标
 * 3. 长按导航键：关闭功能
 * 4. 目标检测：离开维度、死亡、离开世界后自动关闭
 */
public class PlayerNavigationManager {

    // ==================== 消息前缀与颜色 ====================
    private static Component navMsg(Component message) {
        // Every HUD message goes through here, so each one starts with the bold gold translated
        // prefix.
        return Lang.of("powerrocket.nav.prefix", GOLD, ChatFormatting.BOLD).append(message);
    }

    private static final ChatFormatting GOLD = ChatFormatting.GOLD;
    private static final ChatFormatting GREEN = ChatFormatting.GREEN;
    private static final ChatFormatting RED = ChatFormatting.RED;
    private static final ChatFormatting WHITE = ChatFormatting.WHITE;

    // ==================== 状态 ====================

    /** 全局导航开关 */
    private static boolean playerNavigationEnabled = false;

    /** 暂停状态 */
    private static boolean playerNavigationPaused = false;

    /** 缓存的玩家位置（UUID -> Vec3） */
    private static Map<UUID, Vec3> cachedPlayerPositions = new HashMap<>();

    /** 玩家当前维度 */
    private static Map<UUID, String> cachedPlayerDimensions = new HashMap<>();

    /** 玩家是否在地面上 */
    private static Map<UUID, Boolean> cachedPlayerOnGround = new HashMap<>();

    /** 当前目标玩家 UUID */
    private static UUID targetPlayerUuid = null;

    /** 目标玩家位置 */
    private static Vec3 targetPlayerPosition = null;

    /** 按键持续时间（tick计数） */
    private static int playerNavKeyHoldTime = 0;

    /** 上次按下导航键的时间戳 */
    private static long lastPlayerNavKeyPressTime = 0;

    /** 导航键点击计数 */
    private static int playerNavClickCount = 0;

    /** 双击检测间隔（毫秒） */
    private static final long DOUBLE_CLICK_INTERVAL = 300;

    /** 长按阈值（tick数，约1秒） */
    private static final int LONG_PRESS_THRESHOLD = 20;

    /** 导航键禁用冷却时间 */
    private static int playerNavDisableCooldown = 0;

    /** 对准状态检查计时器 */
    private static int playerNavTargetCheckTimer = 0;

    /** 单击待确认（等待是否成为双击） */
    private static boolean pendingSingleClick = false;

    /** 单击确认延迟计时（tick） */
    private static int singleClickDelayTimer = 0;

    /**
     * 更新玩家位置缓存
     */
    public static void updatePlayerCache(UUID uuid, Vec3 pos, String dim, boolean onGround) {
        // All three maps get the same UUID here, and clearCache and retainOnly also act on all
        // three, so the maps keep one key set. A repeated UUID overwrites the older entry.
        cachedPlayerPositions.put(uuid, pos);
        cachedPlayerDimensions.put(uuid, dim);
        cachedPlayerOnGround.put(uuid, onGround);
    }

    /**
     * 清理缓存
     */
    public static void clearCache() {
        // The target fields are left as they are. The next render or aim call finds no cached
        // position and drops the target.
        cachedPlayerPositions.clear();
        cachedPlayerDimensions.clear();
        cachedPlayerOnGround.clear();
    }

    /**
     * 清理不在在线玩家列表中的缓存
     */
    public static void retainOnly(Set<UUID> onlineUuids) {
        // Removing keys through keySet().retainAll drops whole entries. An empty set empties every
        // map.
        cachedPlayerPositions.keySet().retainAll(onlineUuids);
        cachedPlayerDimensions.keySet().retainAll(onlineUuids);
        cachedPlayerOnGround.keySet().retainAll(onlineUuids);
    }

    // ==================== 每tick逻辑 ====================

    public static void onClientTick(Minecraft client) {
        if (client.player == null) return;

        // 检查功能是否启用
        if (!ModConfig.enablePlayerNavigation) {
            // The closed message appears only when the saved switch went off while the local flag
            // was still on. disablePlayerNavigation clears both flags, so its own shutdowns show
            // their own message instead.
            if (playerNavigationEnabled) {
                playerNavigationEnabled = false;
                playerNavigationPaused = false;
                pendingSingleClick = false;
                singleClickDelayTimer = 0;
                client.gui.hud.setOverlayMessage(navMsg(Lang.of("powerrocket.nav.closed", RED)), false);
            }
            return;
        }

        if (!playerNavigationEnabled) {
            playerNavigationEnabled = true;
        }

        if (client.player.isShiftKeyDown()) return;

        // 如果没有目标，自动选择最近玩家
        if (targetPlayerUuid == null || targetPlayerPosition == null) {
            // When no player is found, this call turns navigation off, so the early return avoids
            // using a null target.
            findAndSetNearestPlayer(client);
            if (targetPlayerUuid == null) return;
        }

        // 检查目标有效性
        if (targetPlayerUuid != null && targetPlayerPosition != null) {
            // The status check runs once every 20 calls. Aiming in between still follows the live
            // cache.
            playerNavTargetCheckTimer++;
            if (playerNavTargetCheckTimer >= 20) {
                playerNavTargetCheckTimer = 0;
                checkTargetPlayerStatus(client);
            }

            if (client.player.isShiftKeyDown() || playerNavigationPaused) return;

            adjustCameraToTarget(client);
        }
    }

    // ==================== 按键处理 ====================

    /**
     * 处理导航按键
     */
    public static void handlePlayerNavigationKey(Minecraft client, boolean isKeyDown) {
        if (client.player == null) return;

        // The cooldown only runs down here. It blocks short clicks for 4 calls after a
        // double-click and for 20 calls after a shutdown.
        if (playerNavDisableCooldown > 0) {
            playerNavDisableCooldown--;
        }

        // A short click while navigation is running takes effect only 6 calls after its release.
        // If the release happened on call N, pause toggles on call N+6 unless a double-click
        // cancels it first.
        if (pendingSingleClick) {
            singleClickDelayTimer++;
            if (singleClickDelayTimer >= 6) {
                pendingSingleClick = false;
                singleClickDelayTimer = 0;

                playerNavigationPaused = !playerNavigationPaused;
                client.gui.hud.setOverlayMessage(navMsg(playerNavigationPaused
                        ? Lang.of("powerrocket.nav.paused", GOLD)
                        : Lang.of("powerrocket.nav.resumed", GREEN)), false);
            }
        }

        if (isKeyDown) {
            playerNavKeyHoldTime++;
            // Only the first held call counts as a press. A press within 300 ms of the last
            // recorded press, with a click counted, is a double-click: it drops the pending click,
            // switches target and starts a 4-call cooldown. That cooldown stops its own release
            // from becoming a new click.
            if (playerNavKeyHoldTime == 1) {
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastPlayerNavKeyPressTime < DOUBLE_CLICK_INTERVAL && playerNavClickCount > 0) {
                    pendingSingleClick = false;
                    singleClickDelayTimer = 0;
                    playerNavClickCount = 0;
                    switchToNextPlayerTarget(client);
                    playerNavDisableCooldown = 4;
                } else {
                    // A double-click resets the click count, so a third quick press starts a new
                    // pair instead of chaining.
                    playerNavClickCount = 1;
                    lastPlayerNavKeyPressTime = currentTime;
                }
            }
            // After 20 held calls navigation turns off once. The config check stops later held
            // calls from repeating it, and the release then sees a hold of 20 or more and does
            // nothing.
            if (playerNavKeyHoldTime >= LONG_PRESS_THRESHOLD && ModConfig.enablePlayerNavigation) {
                disablePlayerNavigation(client);
                return;
            }
        } else {
            // A hold of 1 to 19 calls is a short click. During a cooldown it is swallowed; when
            // the switch is off it turns it on and saves it; otherwise it waits as a pending
            // single click.
            if (playerNavKeyHoldTime > 0 && playerNavKeyHoldTime < LONG_PRESS_THRESHOLD) {
                if (playerNavDisableCooldown > 0) {
                    pendingSingleClick = false;
                    singleClickDelayTimer = 0;
                } else if (!ModConfig.enablePlayerNavigation) {
                    ModConfig.enablePlayerNavigation = true;
                    ModConfig.save();
                    playerNavigationPaused = false;
                    client.gui.hud.setOverlayMessage(navMsg(Lang.of("powerrocket.nav.enabled", GREEN)), false);
                } else {
                    pendingSingleClick = true;
                    singleClickDelayTimer = 0;
                }
            }
            playerNavKeyHoldTime = 0;
        }
    }

    // ==================== 渲染 ====================

    public static void renderTargetMarker(GuiGraphicsExtractor graphics, DeltaTracker delta) {
        if (!ModConfig.enablePlayerNavigation) return;

        Minecraft client = Minecraft.getInstance();
        if (client.player == null || client.level == null) return;
        if (targetPlayerUuid == null || targetPlayerPosition == null) return;

        // A target whose cache entry has vanished is cleared here, the same way the aiming code
        // does it.
        Vec3 cp = cachedPlayerPositions.get(targetPlayerUuid);
        if (cp == null) {
            targetPlayerUuid = null;
            targetPlayerPosition = null;
            return;
        }

        // The cached position is raised by the same fixed 1.62 that the aiming code adds. It is
        // measured against the eye position at this frame's partial tick.
        Vec3 tp = new Vec3(cp.x, cp.y + 1.62, cp.z);
        Vec3 cam = client.player.getEyePosition(delta.getGameTimeDeltaPartialTick(true));
        Vec3 rp = tp.subtract(cam);

        float pitch = client.player.getXRot();
        float yaw = client.player.getYRot();
        // Rotating the offset by the negated yaw and then the negated pitch gives view space: rx
        // is sideways, ry is up and rz is depth along the look direction.
        double sy = Math.sin(Math.toRadians(-yaw)), cy = Math.cos(Math.toRadians(-yaw));
        double sp = Math.sin(Math.toRadians(-pitch)), cosPitch = Math.cos(Math.toRadians(-pitch));

        double rx = rp.x * cy - rp.z * sy;
        double ry = rp.y * cosPitch - (rp.x * sy + rp.z * cy) * sp;
        double rz = rp.y * sp + (rp.x * sy + rp.z * cy) * cosPitch;

        // Nothing is drawn for targets behind the camera or within 0.1 blocks of its plane, which
        // also keeps the division below away from zero.
        if (rz <= 0.1) return;

        int sw = graphics.guiWidth(), sh = graphics.guiHeight();
        // This is pixels per block at depth rz for a 35-degree half-angle. For example, with a
        // 240-pixel GUI and rz = 10, scale = 240 / (10 × 0.700 × 2) ≈ 17.1, so a target 1 block to
        // the side lands about 17 pixels from the centre.
        double scale = sh / (rz * Math.tan(Math.toRadians(35.0)) * 2);
        int sx = (int) (sw / 2.0 - rx * scale);
        int screenY = (int) (sh / 2.0 - ry * scale);

        int margin = 20;
        // Markers within 20 GUI pixels of any edge are hidden rather than clamped.
        if (sx < margin || sx > sw - margin || screenY < margin || screenY > sh - margin) return;

        // Boolean.FALSE.equals chooses the first colour only for a cached false; true or a missing
        // entry gives the second.
        int markerColor = Boolean.FALSE.equals(cachedPlayerOnGround.get(targetPlayerUuid)) ? 0xFFFF69B4 : 0xFF00AAFF;
        // The two fills draw a 5-by-1 bar and a 1-by-5 bar that cross at (sx, screenY - 1).
        graphics.fill(sx - 2, screenY - 1, sx + 3, screenY, markerColor);
        graphics.fill(sx, screenY - 3, sx + 1, screenY + 2, markerColor);

        Vec3 lp = cachedPlayerPositions.get(targetPlayerUuid);
        if (lp != null) {
            // The label is the straight distance from the local player's feet to the cached
            // position, with one decimal, for example 12.3m.
            String ds = String.format("%.1fm", Math.sqrt(lp.distanceToSqr(client.player.position())));
            graphics.text(client.font, ds, sx + 8, screenY + 4, 0xFFFFFFFF);
        }
    }

    // ==================== 私有辅助方法 ====================

    private static void findAndSetNearestPlayer(Minecraft client) {
        // Scans the listed players except the local one. It keeps only those with a cached
        // position whose cached dimension matches or is unknown, and takes the smallest squared
        // distance; the strict comparison keeps the first-listed player on a tie.
        UUID closestUuid = null;
        Vec3 closestPos = null;
        double closestDistanceSquared = Double.MAX_VALUE;
        String curDim = client.level.dimension().identifier().toString();

        if (client.player != null && client.player.connection != null) {
            for (PlayerInfo e : client.player.connection.getListedOnlinePlayers()) {
                if (e == null) continue;
                UUID pu = e.getProfile().id();
                if (pu.equals(client.player.getUUID())) continue;
                Vec3 pc = cachedPlayerPositions.get(pu);
                String pd = cachedPlayerDimensions.get(pu);
                if (pd != null && !pd.equals(curDim)) continue;
                if (pc != null) {
                    double distanceSquared = pc.distanceToSqr(client.player.position());
                    if (distanceSquared < closestDistanceSquared) {
                        closestDistanceSquared = distanceSquared;
                        closestUuid = pu;
                        closestPos = pc;
                    }
                }
            }
        }

        // The name is looked up again in the list, falling back to the translated unknown text.
        if (closestUuid != null && closestPos != null) {
            targetPlayerUuid = closestUuid;
            targetPlayerPosition = closestPos;
            String name = Lang.of("powerrocket.nav.unknown").getString();
            if (client.player != null && client.player.connection != null) {
                for (PlayerInfo e : client.player.connection.getListedOnlinePlayers()) {
                    if (e != null && e.getProfile().id().equals(closestUuid)) {
                        name = e.getProfile().name();
                        break;
                    }
                }
            }
            if (client.player != null) {
                client.gui.hud.setOverlayMessage(navMsg(Lang.t("powerrocket.nav.locked", Lang.text(name, GREEN)).withStyle(WHITE)), false);
            }
        } else {
            disablePlayerNavigation(client);
            if (client.player != null) {
                client.gui.hud.setOverlayMessage(navMsg(Lang.of("powerrocket.nav.no_players", RED)), false);
            }
        }
    }

    private static void checkTargetPlayerStatus(Minecraft client) {
        // The local player's own death ends navigation before the target is looked at.
        String curDim = client.level.dimension().identifier().toString();
        if (client.player.isDeadOrDying()) {
            disablePlayerNavigation(client);
            if (client.player != null) {
                client.gui.hud.setOverlayMessage(navMsg(Lang.of("powerrocket.nav.you_died", RED)), false);
            }
            return;
        }
        // The target counts as online only while it is listed, and being listed in spectator mode
        // counts as dead.
        boolean online = false, dead = false;
        String td = cachedPlayerDimensions.get(targetPlayerUuid);
        if (client.player != null && client.player.connection != null) {
            for (PlayerInfo e : client.player.connection.getListedOnlinePlayers()) {
                if (e != null && e.getProfile().id().equals(targetPlayerUuid)) {
                    online = true;
                    if (e.getGameMode() == GameType.SPECTATOR) dead = true;
                    break;
                }
            }
        }
        // A dimension change is only noticed once the cache holds a dimension for the target.
        boolean diff = td != null && !td.equals(curDim);
        if (!online || diff || dead) {
            disablePlayerNavigation(client);
            if (client.player != null) {
                // When several reasons hold, dead comes before another dimension, and another
                // dimension comes before left.
                String reasonKey = dead ? "powerrocket.nav.target_dead"
                        : diff ? "powerrocket.nav.target_other_dim"
                        : "powerrocket.nav.target_left";
                client.gui.hud.setOverlayMessage(navMsg(Lang.t("powerrocket.nav.target_lost", Lang.t(reasonKey)).withStyle(RED)), false);
            }
        } else {
            Vec3 cp = cachedPlayerPositions.get(targetPlayerUuid);
            if (cp != null) targetPlayerPosition = cp;
        }
    }

    private static void adjustCameraToTarget(Minecraft client) {
        // A missing cache entry clears the target, so the next tick searches for the nearest
        // player again.
        Vec3 cp = cachedPlayerPositions.get(targetPlayerUuid);
        if (cp == null) {
            targetPlayerUuid = null;
            targetPlayerPosition = null;
            return;
        }
        double tx = cp.x, ty = cp.y + 1.62, tz = cp.z;
        double dx = tx - client.player.getX(), dy = ty - (client.player.getY() + client.player.getEyeHeight()), dz = tz - client.player.getZ();
        double hd = Math.sqrt(dx * dx + dz * dz);
        // Yaw 0 faces +z in the game, hence atan2(dz, dx) minus 90. Pitch is positive when looking
        // down, hence the negated elevation angle.
        float ny = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0f;
        float np = (float) (-Math.atan2(dy, hd) * 180.0 / Math.PI);
        float cy = normalizeAngle(client.player.getYRot());
        float cpx = client.player.getXRot();
        ny = normalizeAngle(ny);
        // Wrapping the difference into [-180, 180] makes the turn take the short way. From yaw 170
        // toward -170, yd = -340 becomes +20, and the 1.5 limit gives a new yaw of 171.5.
        float yd = ny - cy;
        if (yd > 180.0f) yd -= 360.0f;
        if (yd < -180.0f) yd += 360.0f;
        // 每tick最多转动1.5度，平滑对准
        float y = cy + Math.max(-1.5f, Math.min(1.5f, yd));
        // Pitch needs no wrapping. Its step is limited to 1.5 degrees and the result is kept
        // within [-90, 90].
        float p = cpx + Math.max(-1.5f, Math.min(1.5f, np - cpx));
        client.player.setYRot(y);
        client.player.setXRot(Math.max(-90.0f, Math.min(90.0f, p)));
    }

    private static void switchToNextPlayerTarget(Minecraft client) {
        if (client.player == null || client.level == null) return;
        String curDim = client.level.dimension().identifier().toString();
        // Candidates are listed players other than the local one that have a cached position and a
        // matching or unknown cached dimension.
        ArrayList<UUID> list = new ArrayList<>();
        if (client.player.connection != null) {
            for (PlayerInfo e : client.player.connection.getListedOnlinePlayers()) {
                if (e == null) continue;
                UUID pu = e.getProfile().id();
                if (pu.equals(client.player.getUUID())) continue;
                if (cachedPlayerPositions.containsKey(pu)) {
                    String pd = cachedPlayerDimensions.get(pu);
                    if (pd == null || pd.equals(curDim)) list.add(pu);
                }
            }
        }
        if (list.isEmpty()) {
            if (client.player != null) {
                client.gui.hud.setOverlayMessage(navMsg(Lang.of("powerrocket.nav.none_to_switch", RED)), false);
            }
            return;
        }
        if (list.size() == 1 && list.get(0).equals(targetPlayerUuid)) {
            if (client.player != null) {
                client.gui.hud.setOverlayMessage(navMsg(Lang.of("powerrocket.nav.only_one", RED)), false);
            }
            return;
        }
        Random rng = new Random();
        UUID nu;
        Vec3 np;
        int attempts = 0;
        // Random draws retry while they hit the current target or find no position, up to twice
        // the candidate count; with 3 candidates that is at most 6 draws.
        do {
            int idx = rng.nextInt(list.size());
            nu = list.get(idx);
            np = cachedPlayerPositions.get(nu);
            attempts++;
        } while ((nu.equals(targetPlayerUuid) || np == null) && attempts < list.size() * 2);
        if (np == null) {
            if (client.player != null) {
                client.gui.hud.setOverlayMessage(navMsg(Lang.of("powerrocket.nav.invalid_data", RED)), false);
            }
            return;
        }
        targetPlayerUuid = nu;
        targetPlayerPosition = np;
        String name = Lang.of("powerrocket.nav.unknown").getString();
        if (client.player != null && client.player.connection != null) {
            for (PlayerInfo e : client.player.connection.getListedOnlinePlayers()) {
                if (e != null && e.getProfile().id().equals(nu)) {
                    name = e.getProfile().name();
                    break;
                }
            }
        }
        if (client.player != null) {
            MutableComponent msg = Lang.t("powerrocket.nav.switched", Lang.text(name, GREEN)).withStyle(WHITE);
            // The switch message notes when aiming is still paused, since switching does not
            // resume it.
            if (playerNavigationPaused) msg.append(Lang.of("powerrocket.nav.paused_suffix", GOLD));
            client.gui.hud.setOverlayMessage(navMsg(msg), false);
        }
    }

    private static void disablePlayerNavigation(Minecraft client) {
        // Saves the switch as off, clears the target and click state, and sets a 20-call cooldown.
        // The cooldown stops a short click right after a shutdown from turning navigation straight
        // back on.
        ModConfig.enablePlayerNavigation = false;
        ModConfig.save();
        playerNavigationEnabled = false;
        targetPlayerUuid = null;
        targetPlayerPosition = null;
        playerNavigationPaused = false;
        pendingSingleClick = false;
        singleClickDelayTimer = 0;
        playerNavDisableCooldown = LONG_PRESS_THRESHOLD;
    }

    private static float normalizeAngle(float a) {
        // Java's % keeps the sign, so the result falls in [-180, 180]: 190 becomes -170, -370
        // becomes -10 and 540 stays 180.
        a %= 360;
        if (a > 180.0f) a -= 360.0f;
        if (a < -180.0f) a += 360.0f;
        return a;
    }
}
