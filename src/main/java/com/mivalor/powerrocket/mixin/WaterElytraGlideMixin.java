/*
 * Lets a player start elytra gliding whenever the player's own canGlide check passes, skipping the
 * rest of the vanilla start checks.
 */
package com.mivalor.powerrocket.mixin;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Fabric Mixin 方式：使玩家在水中可穿戴鞘翅时也能滑翔。
 */
@Mixin(Player.class)
public class WaterElytraGlideMixin {
    /**
     * This is a shadow stub; at runtime, calls resolve to Player's real canGlide, so this body is
     * never used.
     */
    @Shadow
    protected boolean canGlide() {
        return false;
    }

    @Inject(method = "tryToStartFallFlying", at = @At("HEAD"), cancellable = true)
    private void allowWaterElytraGlide(CallbackInfoReturnable<Boolean> cir) {
        Player player = (Player)(Object)this;
        // Returning true with the callback cancelled skips the vanilla checks; if the player is
        // already flying or cannot glide, the vanilla logic runs.
        if (!player.isFallFlying() && canGlide()) {
            player.startFallFlying();
            cir.setReturnValue(true);
        }
    }
}
