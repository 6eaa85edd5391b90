/*
 * After the humanoid model sets up its pose, writes the mod's spin, tilt and flight-shake angles
 * onto the model root, but only for the local player's model. It also stores that player's UUID in
 * PowerRocketClientMod, which ElytraRotationMixin reads when drawing the wings. Any exception is
 * logged rather than thrown, so a failure here does not stop the frame from rendering.
 */
package com.mivalor.powerrocket.mixin;

import com.mivalor.powerrocket.ModConfig;
import com.mivalor.powerrocket.PowerRocketClientMod;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.util.Mth;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Fabric Mixin 方式：修改 HumanoidModel 渲染逻辑，对本地玩家应用旋转和飞行抖动效果。
 * 在模型动画设置完成后，将旋转角度和抖动偏移叠加到模型根部件上。
 */
@Mixin(HumanoidModel.class)
public class PlayerRotationMixin {

    @Unique
    private static final Logger LOGGER = LoggerFactory.getLogger("PowerRocket");

    @Inject(at = @At("TAIL"), method = "setupAnim")
    private void onSetupAnim(HumanoidRenderState state, CallbackInfo ci) {
        if (ModConfig.rotationMode == 0 && !ModConfig.enableFlightShake) return;
        try {
            // The UUID comes from render-state data stored under ENTITY_UUID_KEY; states without
            // one are skipped.
            UUID uuid = state.getData(PowerRocketClientMod.ENTITY_UUID_KEY);
            if (uuid == null) return;
            LocalPlayer lp = Minecraft.getInstance().player;
            if (lp == null || !uuid.equals(lp.getUUID())) return;

            HumanoidModel<?> model = (HumanoidModel<?>)(Object)this;
            ModelPart root = model.root();

            PowerRocketClientMod.setCurrentRenderingPlayerUuid(uuid);

            if (ModConfig.rotationMode != 0) {
                PowerRocketClientMod.RemotePlayerRotation rot =
                        PowerRocketClientMod.getPlayerRotation(uuid);
                // Root angles are set outright, not added. If both tilts are active, the diagonal
                // tilt overwrites the backward tilt's xRot of PI with the spin angle. When no
                // effect is active, yRot and xRot are reset to zero.
                if (rot != null && (rot.isRotating || rot.isBackwardTiltActive || rot.isDiagonalTiltActive)) {
                    if (rot.isRotating) root.yRot = rot.getCurrentRotationAngle();
                    if (rot.isBackwardTiltActive) root.xRot = Mth.PI;
                    if (rot.isDiagonalTiltActive) root.xRot = rot.getCurrentRotationAngle();
                } else {
                    root.yRot = 0;
                    root.xRot = 0;
                }
            }

            // Shake is added on top of whatever rotation was just written, so it also applies when
            // rotation mode is 0.
            if (ModConfig.enableFlightShake) {
                root.xRot += PowerRocketClientMod.getShakeX();
                root.yRot += PowerRocketClientMod.getShakeY();
                root.zRot += PowerRocketClientMod.getShakeZ();
            }
        } catch (Exception e) {
            LOGGER.error("Player model rotation error: {}", e.getMessage(), e);
        }
    }
}
