/*
 * Applies client-side adjustments to the local player on each call: the creative-flight setting, a
 * flag passed to method_5648, and keyboard steering while gliding with an elytra. Each handler
 * returns early when there is no player. creativeFlightApplied makes the creative-flight setting
 * apply once per stretch of creative mode. spaceKeyHoldTime counts consecutive qualifying calls
 * with space held. Both fields persist between calls until their reset methods or the rules below
 * clear them.
 */
package com.mivalor;

import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_5498;

public class ViewControlManager {

    /**
     * True once the setting has been applied during the current creative stretch. It is cleared
     * when the player is seen outside creative or when resetCreativeFlight runs, so the next
     * creative stretch applies the setting again.
     */
    private static boolean creativeFlightApplied = false;

    private static int spaceKeyHoldTime = 0;
    private static final int SPACE_HOLD_THRESHOLD = 20;

    /**
     * Because the flag is cleared only on leaving creative, changing enableCreativeFlight while
     * staying in creative takes effect only after resetCreativeFlight or the next switch into
     * creative. When the option is disabled, both field_7478 and field_7479 are set false. When it
     * is enabled, only field_7478 is set true. method_7355 is called after either change.
     */
    public static void handleCreativeFlight(class_310 client) {
        if (client.field_1724 == null) return;

        boolean isCreative = client.field_1724.method_68878();

        if (!ModConfig.enableCreativeFlight) {
            if (isCreative && !creativeFlightApplied) {
                client.field_1724.method_31549().field_7478 = false;
                client.field_1724.method_31549().field_7479 = false;
                client.field_1724.method_7355();
                creativeFlightApplied = true;
            } else if (!isCreative && creativeFlightApplied) {
                creativeFlightApplied = false;
            }
        } else {
            if (isCreative && !creativeFlightApplied) {
                client.field_1724.method_31549().field_7478 = true;
                client.field_1724.method_7355();
                creativeFlightApplied = true;
            } else if (!isCreative && creativeFlightApplied) {
                creativeFlightApplied = false;
            }
        }
    }

    public static void resetCreativeFlight() {
        creativeFlightApplied = false;
    }

    public static boolean isCreativeFlightApplied() {
        return creativeFlightApplied;
    }

    /**
     * Passes the enableTransparentView flag to method_5648 on every call, so turning the option
     * off sets false again.
     */
    public static void handleTransparentView(class_310 client) {
        if (client.field_1724 == null) return;

        if (ModConfig.enableTransparentView) {
            client.field_1724.method_5648(true);
        } else {
            client.field_1724.method_5648(false);
        }
    }

    public static void handleFlightControl(class_310 client) {
        if (!ModConfig.enableFlightControl || client.field_1724 == null || client.field_1687 == null) {
            return;
        }

        class_1657 flightPlayer = client.field_1724;

        // 检查胸甲栏是否装备鞘翅
        class_1799 chestStack = flightPlayer.method_6118(class_1304.field_6174);
        boolean hasElytra = !chestStack.method_7960() && chestStack.method_7909() == class_1802.field_8833;

        // 检查玩家是否正在滑翔
        boolean isGliding = flightPlayer.method_6128();
        // Steering runs only while the chest slot holds class_1802.field_8833 and method_6128
        // returns true. On this early return, spaceKeyHoldTime keeps its value.
        if (!hasElytra || !isGliding) {
            return;
        }

        // 检查空格键和WASD键的状态
        boolean isSpacePressed = client.field_1690.field_1903.method_1434();
        boolean isWASDPressed = client.field_1690.field_1894.method_1434() ||
                client.field_1690.field_1881.method_1434() ||
                client.field_1690.field_1913.method_1434() ||
                client.field_1690.field_1849.method_1434();

        // 更新空格键持续时间
        if (isSpacePressed) {
            // The counter grows only on calls where space is held with none of the four movement
            // keys. Pressing any of them, or releasing space, sets it back to 0.
            if (!isWASDPressed) {
                spaceKeyHoldTime++;
            } else {
                spaceKeyHoldTime = 0;
            }
        } else {
            spaceKeyHoldTime = 0;
        }

        // 控制角度调整幅度（按住空格加速）
        float angleStep = isSpacePressed ? 9.0f : 2.0f;  // 空格时9度，普通2度

        // W键：向上俯仰
        if (client.field_1690.field_1894.method_1434()) {
            // W lowers the pitch value and S raises it, each clamped to [-90, 90]. With both keys
            // held the changes cancel; for example, 10 goes to 8 and back to 10.
            float currentPitch = flightPlayer.method_36455();
            float newPitch = currentPitch - angleStep;
            newPitch = Math.max(-90.0f, Math.min(90.0f, newPitch));
            flightPlayer.method_36457(newPitch);
        }

        // S键：向下俯仰
        if (client.field_1690.field_1881.method_1434()) {
            float currentPitch = flightPlayer.method_36455();
            float newPitch = currentPitch + angleStep;
            newPitch = Math.max(-90.0f, Math.min(90.0f, newPitch));
            flightPlayer.method_36457(newPitch);
        }

        // A键：向左转向（根据视角调整）
        if (client.field_1690.field_1913.method_1434()) {
            float currentYaw = flightPlayer.method_36454();
            // 第三人称正面视角时方向反转
            boolean isFrontView = isPlayerLookingAtFront(flightPlayer, client);
            // In the ordinal-2 perspective, A and D swap their yaw direction.
            if (isFrontView) {
                flightPlayer.method_36456(currentYaw + angleStep);
            } else {
                flightPlayer.method_36456(currentYaw - angleStep);
            }
        }

        // D键：向右转向（根据视角调整）
        if (client.field_1690.field_1849.method_1434()) {
            float currentYaw = flightPlayer.method_36454();
            boolean isFrontView = isPlayerLookingAtFront(flightPlayer, client);
            if (isFrontView) {
                flightPlayer.method_36456(currentYaw - angleStep);
            } else {
                flightPlayer.method_36456(currentYaw + angleStep);
            }
        }

        // 持续按空格：逐渐将俯仰角回正到水平
        if (spaceKeyHoldTime >= SPACE_HOLD_THRESHOLD) {
            float currentPitch = flightPlayer.method_36455();
            if (Math.abs(currentPitch) > 0.5f) {
                float pitchStep = 3.0f;
                float newPitch;
                if (currentPitch > 0) {
                    newPitch = currentPitch - pitchStep;
                    if (newPitch < 0) newPitch = 0;
                } else {
                    newPitch = currentPitch + pitchStep;
                    if (newPitch > 0) newPitch = 0;
                }
                flightPlayer.method_36457(newPitch);
            }
        }
    }

    // 第三人称正面视角对应枚举序号 2
    private static boolean isPlayerLookingAtFront(class_1657 player, class_310 client) {
        class_5498 perspective = client.field_1690.method_31044();
        if (perspective.ordinal() != 2) {
            return false;
        }
        return true;
    }

    /**
     * Clears only the space counter; creativeFlightApplied has its own reset.
     */
    public static void resetFlightControl() {
        spaceKeyHoldTime = 0;
    }
}
