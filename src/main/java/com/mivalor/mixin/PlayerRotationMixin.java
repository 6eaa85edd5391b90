/*
 * Runs after class_591 has posed its parts, and only for the local player. It overwrites two
 * angles on a model part fetched by reflection with the rotation state held in
 * PowerRocketClientMod, or sets them to zero when no rotation is active. It also stores the
 * player's UUID in PowerRocketClientMod for ElytraRotationMixin to read. The reflective field
 * lookup runs once and is cached in static fields. If the lookup fails, this mixin does nothing
 * after that check for the rest of the run.
 */
package com.mivalor.mixin;

import com.mivalor.ModConfig;
import com.mivalor.PowerRocketClientMod;

import java.lang.reflect.Field;
import java.util.UUID;

import net.minecraft.class_10055;
import net.minecraft.class_1297;
import net.minecraft.class_310;
import net.minecraft.class_591;
import net.minecraft.class_630;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_591.class)
public class PlayerRotationMixin {

    private static final Logger LOGGER = LoggerFactory.getLogger("PowerRocket");

    /**
     * Found by walking class_591 and its superclasses for a field named field_54014. If this is
     * still null while cacheAttempted is true, the search failed and is not retried.
     */
    private static Field rootFieldCache = null;
    private static boolean cacheAttempted = false;

    @Inject(
        at = @At("TAIL"),
        method = "method_62110"
    )
    private void onSetAngles(class_10055 state, CallbackInfo ci) {
        // 只在启用动态旋转时处理
        if (!ModConfig.enableDynamicRotation) {
            return;
        }

        class_310 client = class_310.method_1551();
        if (client.field_1687 == null) {
            return;
        }

        // The entity id stored in the render state is resolved in the client world. An id with no
        // matching entity gives null, which fails the next check.
        class_1297 entity = client.field_1687.method_8469(state.field_53528);

        // Only the client's own player is handled, so the UUID passed to ElytraRotationMixin is
        // only ever set to that player's.
        if (entity != client.field_1724) {
            return;
        }

        // 初始化反射缓存
        if (rootFieldCache == null && !cacheAttempted) {
            cacheAttempted = true;
            // 向上遍历类层次结构查找字段
            Class<?> clazz = class_591.class;
            // getDeclaredFields lists only a class's own fields, so inherited ones are found by
            // moving up the chain until getSuperclass returns null.
            while (clazz != null) {
                for (Field f : clazz.getDeclaredFields()) {
                    if (f.getName().equals("field_54014")) {
                        f.setAccessible(true);
                        rootFieldCache = f;
                        break;
                    }
                }
                if (rootFieldCache != null) {
                    break;
                }
                clazz = clazz.getSuperclass();
            }
        }

        if (rootFieldCache == null) {
            return;
        }

        class_591 model = (class_591) (Object) this;

        try {
            // 使用缓存的字段访问对象
            class_630 root = (class_630) rootFieldCache.get(model);

            // 获取玩家UUID
            UUID playerUuid = entity.method_5667();

            // 设置当前正在渲染的玩家UUID，供ElytraRotationMixin使用
            PowerRocketClientMod.setCurrentRenderingPlayerUuid(playerUuid);

            // 获取玩家旋转状态
            PowerRocketClientMod.RemotePlayerRotation remoteRotation = PowerRocketClientMod.getPlayerRotation(playerUuid);

            if (remoteRotation != null && (remoteRotation.isRotating || remoteRotation.isBackwardTiltActive || remoteRotation.isDiagonalTiltActive)) {
                // 应用水平旋转
                if (remoteRotation.isRotating) {
                    // field_3675 takes the horizontal angle, while field_3654 is written by both
                    // tilt branches below.
                    root.field_3675 = remoteRotation.getCurrentRotationAngle();
                }

                // 应用向后倾斜或斜向倾斜
                if (remoteRotation.isBackwardTiltActive) {
                    // 后仰180度
                    root.field_3654 = (float) Math.PI;
                }

                // Checked after the backward tilt, so when both tilts are active the diagonal
                // angle overwrites the 180-degree value.
                if (remoteRotation.isDiagonalTiltActive) {
                    // 斜向倾斜使用当前旋转角度
                    root.field_3654 = remoteRotation.getCurrentRotationAngle();
                }
            } else {
                // 回归自然姿态
                root.field_3675 = 0.0f;
                // Both angles are forced to zero, so whatever method_62110 had set on this part is
                // replaced whenever no rotation is active.
                root.field_3654 = 0.0f;
            }
        } catch (Exception e) {
            // Reflection and cast failures are logged with their stack trace. Any angles already
            // written in this call are kept.
            LOGGER.error("玩家模型旋转异常：{}", e.getMessage(), e);
        }
    }
}
