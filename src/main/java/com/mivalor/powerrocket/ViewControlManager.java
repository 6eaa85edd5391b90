package com.mivalor.powerrocket;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * View Control Manager
 * Handles transparent view and enhanced flight control
 */
public class ViewControlManager {
    
    // Space key hold time tracking
    private static int spaceKeyHoldTime = 0;
    /**
     * Counted in calls to handleFlightControl. At one call per 20-tick second, this is about one
     * second of holding.
     */
    private static final int SPACE_HOLD_THRESHOLD = 20; // 20 ticks
    
    /**
     * Handle transparent view mode
     */
    public static void handleTransparentView(Minecraft client) {
        if (client.player == null) {
            return;
        }
        
        // Simply set invisible based on config
        client.player.setInvisible(ModConfig.enableTransparentView);
    }
    
    
    /**
     * Handle flight control
     */
    public static void handleFlightControl(Minecraft client) {
        if (!ModConfig.enableFlightControl || client.player == null || client.level == null) {
            return;
        }
        
        LocalPlayer player = client.player;
        
        // Only handle when player is using elytra flight
        ItemStack chestStack = player.getItemBySlot(EquipmentSlot.CHEST);
        boolean hasElytra = !chestStack.isEmpty() && chestStack.getItem() == Items.ELYTRA;
        
        // Flight control acts only while gliding with an elytra worn. Otherwise the hold counter
        // is left untouched.
        if (!hasElytra || !player.isFallFlying()) {
            return;
        }
        
        // Check if space key is pressed
        boolean isSpacePressed = client.options.keyJump.isDown();
        
        // Check if WASD keys are pressed
        boolean isWASDPressed = client.options.keyUp.isDown() || 
                                client.options.keyDown.isDown() || 
                                client.options.keyLeft.isDown() || 
                                client.options.keyRight.isDown();
        
        // Update space key hold time
        if (isSpacePressed) {
            // Any movement key resets the counter, so leveling starts only after 20 consecutive
            // calls of space held alone. Because of this, leveling never runs together with
            // W/A/S/D steering.
            if (!isWASDPressed) {
                // Only space pressed, accumulate time
                spaceKeyHoldTime++;
            } else {
                // Space pressed with WASD, reset time
                spaceKeyHoldTime = 0;
            }
        } else {
            // Space not pressed, reset time
            spaceKeyHoldTime = 0;
        }
        
        // Determine adjustment angle based on key state
        float angleStep = isSpacePressed ? 9.0f : 2.0f;
        
        // W - Pull up (nose up)
        if (client.options.keyUp.isDown()) {
            // Subtracting raises the nose, since negative pitch is up. The result is clamped to
            // [-90, 90]: pitch -85 with a 9° step gives -94, which becomes -90. With W and S both
            // held, the two steps cancel.
            float newPitch = player.getXRot() - angleStep;
            newPitch = Math.max(-90f, Math.min(90f, newPitch));
            player.setXRot(newPitch);
        }
        
        // S - Dive (nose down)
        if (client.options.keyDown.isDown()) {
            float newPitch = player.getXRot() + angleStep;
            newPitch = Math.max(-90f, Math.min(90f, newPitch));
            player.setXRot(newPitch);
        }
        
        // A/D - Turn left/right (adjust yaw based on camera view)
        if (client.options.keyLeft.isDown() || client.options.keyRight.isDown()) {
            // Check if we're in front view (facing the player)
            boolean isFrontView = client.options.getCameraType() == CameraType.THIRD_PERSON_FRONT;
            
            if (client.options.keyLeft.isDown()) {
                // In front view, reverse the rotation direction
                float newYaw = player.getYRot() + (isFrontView ? angleStep : -angleStep);
                // Yaw is not wrapped here. SpeedHud reduces it with % when displaying it.
                player.setYRot(newYaw);
            }
            if (client.options.keyRight.isDown()) {
                // In front view, reverse the rotation direction
                float newYaw = player.getYRot() + (isFrontView ? -angleStep : angleStep);
                player.setYRot(newYaw);
            }
        }
        
        // Holding space alone past the threshold levels the pitch toward horizontal
        if (spaceKeyHoldTime >= SPACE_HOLD_THRESHOLD) {
            // Moves pitch 3° per call toward 0 without overshooting: 7 becomes 4, then 1, then 0.
            // Values within 0.5° of level are left as they are.
            float currentPitch = player.getXRot();
            float threshold = 0.5f; // Within 0.5 degrees of horizontal
            if (Math.abs(currentPitch) > threshold) {
                float spaceAngle = 3f;
                float newPitch = currentPitch > 0 ? 
                    Math.max(0, currentPitch - spaceAngle) :  // Pitching nose down, decrease pitch
                    Math.min(0, currentPitch + spaceAngle);   // Pitching nose up, increase pitch
                player.setXRot(newPitch);
            }
        }
    }
    
    /**
     * Reset flight control state
     */
    public static void resetFlightControl() {
        // Clears the hold count so the next hold must reach the full threshold again.
        spaceKeyHoldTime = 0;
    }
}
