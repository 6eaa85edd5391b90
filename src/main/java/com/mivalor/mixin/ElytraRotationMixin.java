/*
 * Before a class_979 draws the elytra, adds rotations to its matrix stack from the rotation state
 * that PowerRocketClientMod keeps for the player being rendered. It relies on the UUID that
 * PlayerRotationMixin stores. With the config flag off, no local player, no stored UUID or no
 * state for it, the matrices are left unchanged. The rotations are applied in a fixed order: yaw,
 * then the 180-degree X flip, then the X tilt. Each later rotation therefore acts in the frame
 * already turned by the earlier ones.
 */
package com.mivalor.mixin;

import com.mivalor.ModConfig;
import com.mivalor.PowerRocketClientMod;

import java.util.UUID;

import net.minecraft.class_10034;
import net.minecraft.class_11659;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_979;

import org.joml.Quaternionf;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_979.class)
public class ElytraRotationMixin {

    @Inject(at = @At("HEAD"), method = "method_17161")
    private void onRender(class_4587 matrices,
                          class_11659 queue,
                          int light,
                          class_10034 state,
                          float wingFlapZ,
                          float wingFlapY,
                          CallbackInfo ci) {

        // 只在启用动态旋转时处理
        if (!ModConfig.enableDynamicRotation) {
            return;
        }

        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) {
            return;
        }

        // 获取当前正在渲染鞘翅的玩家UUID
        UUID currentUuid = PowerRocketClientMod.getCurrentRenderingPlayerUuid();
        if (currentUuid == null) {
            return;
        }

        // 获取玩家旋转状态
        PowerRocketClientMod.RemotePlayerRotation remoteRotation = PowerRocketClientMod.getPlayerRotation(currentUuid);

        if (remoteRotation != null) {
            // 应用水平旋转（Y轴）
            if (remoteRotation.isRotating) {
                float angle = remoteRotation.getCurrentRotationAngle();
                // The angle goes straight into rotateY, so it must be in radians.
                matrices.method_22907(new Quaternionf().rotateY(angle));
            }

            // 应用向后后仰（绕X轴旋转180度）
            if (remoteRotation.isBackwardTiltActive) {
                // Applied after any Y rotation. If the diagonal tilt is also active, its X
                // rotation is added on top of this flip rather than replacing it.
                matrices.method_22907(new Quaternionf().rotateX((float) Math.PI));
            }

            // 应用倾斜（绕X轴）
            if (remoteRotation.isDiagonalTiltActive) {
                // This uses the same angle as the Y rotation, so when both flags are set the wings
                // are turned and tilted by the same amount.
                float angle = remoteRotation.getCurrentRotationAngle();
                matrices.method_22907(new Quaternionf().rotateX(angle));
            }
        }
    }
}
