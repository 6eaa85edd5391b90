/*
 * Adds the mod's per-player spin, tilt and flight-shake rotations to the wings layer's pose stack,
 * so the elytra turn together with the body that PlayerRotationMixin rotates. The player UUID is
 * the one PlayerRotationMixin last stored in PowerRocketClientMod during setupAnim. Rotation flags
 * and angles come from that player's RemotePlayerRotation record. Nothing is applied unless
 * rotation mode is nonzero or flight shake is enabled.
 */
package com.mivalor.powerrocket.mixin;

import com.mivalor.powerrocket.ModConfig;
import com.mivalor.powerrocket.PowerRocketClientMod;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.WingsLayer;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.util.Mth;

import org.joml.Quaternionf;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Fabric Mixin 方式：修改鞘翅渲染层以应用玩家旋转和飞行抖动效果。
 * 在渲染鞘翅层时直接叠加旋转和抖动矩阵。
 */
@Mixin(WingsLayer.class)
public class ElytraRotationMixin {

    // Applied right after the layer's own push, so its pop takes the rotations off again and
    // they never reach the layers drawn after the wings.
    @Inject(at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/vertex/PoseStack;pushPose()V", shift = At.Shift.AFTER), method = "submit")
    private void onSubmit(PoseStack poseStack, SubmitNodeCollector collector, int light,
                          HumanoidRenderState state, float limbAngle, float limbDistance,
                          CallbackInfo ci) {
        // Exits early when both features are off, leaving the pose stack untouched.
        if (ModConfig.rotationMode == 0 && !ModConfig.enableFlightShake) return;
        if (Minecraft.getInstance().player == null) return;
        UUID uuid = PowerRocketClientMod.getCurrentRenderingPlayerUuid();
        if (uuid == null) return;

        // Order matters: the Y spin is applied first, then the X tilts, so each tilt happens in
        // the already spun frame. Backward tilt is a half turn about X, and diagonal tilt reuses
        // the spin angle about X.
        if (ModConfig.rotationMode != 0) {
            PowerRocketClientMod.RemotePlayerRotation rot =
                    PowerRocketClientMod.getPlayerRotation(uuid);
            if (rot != null) {
                if (rot.isRotating) {
                    poseStack.mulPose(new Quaternionf().rotateY(rot.getCurrentRotationAngle()));
                }
                if (rot.isBackwardTiltActive) {
                    poseStack.mulPose(new Quaternionf().rotateX(Mth.PI));
                }
                if (rot.isDiagonalTiltActive) {
                    poseStack.mulPose(new Quaternionf().rotateX(rot.getCurrentRotationAngle()));
                }
            }
        }

        // Shake is multiplied in last, on top of any rotation, in X, Y, Z order.
        if (ModConfig.enableFlightShake) {
            poseStack.mulPose(new Quaternionf()
                    .rotateX(PowerRocketClientMod.getShakeX())
                    .rotateY(PowerRocketClientMod.getShakeY())
                    .rotateZ(PowerRocketClientMod.getShakeZ()));
        }
    }
}
