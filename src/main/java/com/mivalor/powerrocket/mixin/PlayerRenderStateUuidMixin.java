/*
 * Copies each rendered player's UUID into its humanoid render state as the last step of
 * AvatarRenderer.extractRenderState. Code that later sees only the render state can then tell
 * which player the state was built for.
 */
package com.mivalor.powerrocket.mixin;

import com.mivalor.powerrocket.PowerRocketClientMod;

import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Puts the player's UUID into its render state, where PlayerRotationMixin reads it. */
@Mixin(AvatarRenderer.class)
public class PlayerRenderStateUuidMixin {
    /**
     * At TAIL the vanilla method has already filled the state, and this entry is written once per
     * extraction, keyed by PowerRocketClientMod.ENTITY_UUID_KEY.
     */
    @Inject(method = "extractRenderState", at = @At("TAIL"))
    private void powerrocket$storeUuid(Player player, HumanoidRenderState state, float partialTick, CallbackInfo ci) {
        state.setData(PowerRocketClientMod.ENTITY_UUID_KEY, player.getUUID());
    }
}
