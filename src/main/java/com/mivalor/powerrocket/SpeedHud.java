/*
 * Registers one HUD layer after the vanilla misc overlays that, each frame, stacks the enabled
 * readouts upward from the bottom-left corner. The readouts are direction, pitch, horizontal
 * coordinates, height, speed, FPS, in-game day period, real clock time, and then, after a small
 * gap, icon rows for elytra durability and for totem, power rocket and firework counts.
 * Orientation and position are cached in static fields that the callback refreshes only when one
 * of the four readouts using them is on. Speed comes from SpeedCalculator each frame. Item counts
 * come from inventory slots 0 to 40 plus the contents of shulker boxes held in those slots. init
 * must be called once for anything to render.
 */
package com.mivalor.powerrocket;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.function.Predicate;

import com.mivalor.powerrocket.HudElementRegistry.VanillaHudElements;
import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.ShulkerBoxBlock;
import net.minecraft.world.phys.Vec3;

/**
 * Speed HUD
 */
public class SpeedHud {
    /**
     * Last filtered speed; refreshed only while the speed readout is enabled and read only by that
     * readout in the same frame.
     */
    private static double currentSpeed = 0.0;
    /**
     * Already floored block height, so a y of -0.3 is stored as -1 and a y of 63.9 as 63.
     */
    private static double currentHeight = 0.0;
    private static double currentX = 0.0;
    private static double currentZ = 0.0;
    /**
     * Yaw after folding into [-180, 180], which the direction helpers later shift into [0, 360).
     */
    private static float currentYaw = 0.0f;
    private static float currentPitch = 0.0f;
    
    /**
     * Attaches the render callback under the id powerrocket:speed_hud; calling it again would
     * attach a second callback.
     */
    public static void init() {
        HudElementRegistry.attachElementAfter(
            VanillaHudElements.MISC_OVERLAYS,
            Identifier.fromNamespaceAndPath("powerrocket", "speed_hud"),
            (graphics, delta) -> {
                // Check if any HUD is enabled
                if (!ModConfig.showSpeedHud &&
                    !ModConfig.showHeightHud &&
                    !ModConfig.showHorizontalCoordHud &&
                    !ModConfig.showDirectionHud &&
                    !ModConfig.showPitchHud &&
                    !ModConfig.showTimeHud &&
                    !ModConfig.showRealTimeHud &&
                    !ModConfig.showFpsHud &&
                    !ModConfig.showFireworkCountHud &&
                    !ModConfig.showPowerRocketCountHud &&
                    !ModConfig.showElytraDurabilityHud &&
                    !ModConfig.showTotemCountHud) {
                    // Skips all work, including the player lookup, when all twelve readouts are
                    // turned off.
                    return;
                }
                
                Minecraft client = Minecraft.getInstance();
                if (client.player == null) {
                    // The readouts all read from the local player, so nothing is drawn until one
                    // exists.
                    return;
                }
                
                // Check F3 debug screen
                if (client.getDebugOverlay().showDebugScreen()) {
                    // Nothing is drawn while the debug screen is shown, even if readouts are
                    // enabled.
                    return;
                }
                
                Player player = client.player;
                
                // Get player direction every frame for smooth rendering
                if (ModConfig.showDirectionHud || ModConfig.showPitchHud || ModConfig.showHeightHud || ModConfig.showHorizontalCoordHud) {
                    // Java's % keeps the sign of the dividend, so this yields a value in (-360,
                    // 360) that the two checks below fold back: -200 becomes 160, 270 becomes -90,
                    // and 540 becomes 180, which stays.
                    currentYaw = player.getYRot() % 360.0f;
                    // Normalize yaw to [-180, 180]
                    if (currentYaw < -180.0f) {
                        currentYaw += 360.0f;
                    }
                    if (currentYaw > 180.0f) {
                        currentYaw -= 360.0f;
                    }
                    // Minecraft pitch is negative when looking up and positive when looking down;
                    // the pitch readout flips this sign.
                    currentPitch = player.getXRot();
                    Vec3 pos = player.position();
                    // Floored here rather than at display time, so the height colour bands compare
                    // whole block levels.
                    currentHeight = Math.floor(pos.y);
                    currentX = pos.x;
                    currentZ = pos.z;
                }
                
                // Update speed every frame
                if (ModConfig.showSpeedHud) {
                    // Only refreshed when the speed readout will use it in this frame.
                    currentSpeed = SpeedCalculator.getFilteredSpeed();
                }
                
                // Every row shares this left edge; icon rows put their text 18 pixels further
                // right to clear the 16-pixel item icon.
                int x = 4; // Left margin
                // The row cursor starts 10 pixels above the bottom and moves up after each drawn
                // row, so the first enabled readout sits lowest. Text rows use 10 pixels, icon
                // rows 14.
                int cy = graphics.guiHeight() - 10; // Bottom-left
                
                // Direction
                if (ModConfig.showDirectionHud) {
                    // Label and colour are both picked from the same 22.5-degree compass sector of
                    // the cached yaw.
                    String directionText = getDirectionInfo(currentYaw);
                    int directionColor = getDirectionColor(currentYaw);
                    graphics.text(client.font, directionText, x, cy, directionColor);
                    cy -= 10;
                }
                
                // Pitch (head-up positive)
                if (ModConfig.showPitchHud) {
                    // Example: a Minecraft pitch of -30 (looking up) is shown as +30.
                    float humanPitch = -currentPitch;  // Negate Minecraft pitch for human language
                    // The + flag always prints a sign. A value such as -0.4 rounds to "-0".
                    String pitchDegrees = String.format("%+.0f", humanPitch);
                    String pitchText = Lang.t("powerrocket.hud.pitch", pitchDegrees).getString();
                    // Bands are half-open: exactly -45 is green, exactly 0 is yellow, and exactly
                    // 45 is red.
                    int pitchColor = humanPitch < -45 ? 0xFF5555FF :   // Looking down (>45°) - Blue
                                    humanPitch < 0 ? 0xFF55FF55 :      // Looking down (0-45°) - Green
                                    humanPitch < 45 ? 0xFFFFFF55 :     // Looking up (0-45°) - Yellow
                                    0xFFFF5555;                        // Looking up (>45°) - Red
                    graphics.text(client.font, pitchText, x, cy, pitchColor);
                    cy -= 10;
                }
                
                // Horizontal coordinate
                if (ModConfig.showHorizontalCoordHud) {
                    // X and Z are rounded, not floored, so 12.5 shows as 13 and -12.5 as -13,
                    // unlike the floored height.
                    String coordText = Lang.t("powerrocket.hud.coord", String.format("%.0f", currentX), String.format("%.0f", currentZ)).getString();
                    graphics.text(client.font, coordText, x, cy, 0xFF00AAFF);
                    cy -= 10;
                }
                
                // Height
                if (ModConfig.showHeightHud) {
                    // Checked from the top down, so 64 is green, 63 is blue, and -65 is red.
                    int heightColor = currentHeight >= 128 ? 0xFF55FFFF :  // Very High (>=128) - Light Blue
                                     currentHeight >= 64 ? 0xFF55FF55 :   // High (64-128) - Green
                                     currentHeight >= 0 ? 0xFF0000AA :    // Normal (0-64) - Blue
                                     currentHeight >= -64 ? 0xFFFFFF55 :  // Low (-64-0) - Yellow
                                     0xFFFF5555;                          // Very Low (<-64) - Red
                    // The value is already a whole number, so %.0f only drops the decimal part.
                    String heightText = Lang.t("powerrocket.hud.height", String.format("%.0f", currentHeight)).getString();
                    graphics.text(client.font, heightText, x, cy, heightColor);
                    cy -= 10;
                }
                
                // Speed with color coding
                if (ModConfig.showSpeedHud) {
                    // Example: a speed of 250 falls in the third band and is drawn red. Exactly
                    // 1000 is purple.
                    int speedColor = currentSpeed < 10 ? 0xFF55FFFF :    // Very Slow (<10)
                                   currentSpeed < 100 ? 0xFFFFFF55 :     // Slow (10-100)
                                   currentSpeed < 1000 ? 0xFFFF5555 :    // Medium (100-1000)
                                   0xFFAA55FF;                          // Fast (>=1000)
                    // Two decimals are shown, while the colour bands only use the magnitude.
                    String speedText = Lang.t("powerrocket.hud.speed", String.format("%.2f", currentSpeed)).getString();
                    graphics.text(client.font, speedText, x, cy, speedColor);
                    cy -= 10;
                }
                
                // FPS
                if (ModConfig.showFpsHud) {
                    // Both band edges are inclusive of the higher colour, so exactly 60 is green
                    // and exactly 30 is yellow.
                    int fps = client.getFps();
                    // FPS color coding: 60+ green, 30+ yellow, <30 red
                    int fpsColor = fps >= 60 ? 0xFF55FF55 :  // Good (60+)
                                  fps >= 30 ? 0xFFFFFF55 :   // Medium (30-60)
                                  0xFFFF5555;                 // Poor (<30)
                    String fpsText = Lang.t("powerrocket.hud.fps", String.valueOf(fps)).getString();
                    graphics.text(client.font, fpsText, x, cy, fpsColor);
                    cy -= 10;
                }
                
                // Minecraft time
                if (ModConfig.showTimeHud && client.level != null) {
                    // Ticks into the current day: 24000 ticks make one day, so the remainder gives
                    // the position in the cycle.
                    long timeOfDay = client.level.getOverworldClockTime() % 24000L;
                    // The day number comes from the game time rather than from the clock value
                    // that picks the period.
                    long day = client.level.getGameTime() / 24000L;
                    
                    // Period color coding by game time
                    String periodKey;
                    int timeColor;
                    // The day is split into eight 3000-tick periods. For example, 7500 falls in
                    // the third one, noon, and is drawn red.
                    if (timeOfDay < 3000) {
                        periodKey = "powerrocket.hud.period.morning";
                        timeColor = 0xFF55FFFF;
                    } else if (timeOfDay < 6000) {
                        periodKey = "powerrocket.hud.period.forenoon";
                        timeColor = 0xFF5555FF;
                    } else if (timeOfDay < 9000) {
                        periodKey = "powerrocket.hud.period.noon";
                        timeColor = 0xFFFF5555;
                    } else if (timeOfDay < 12000) {
                        periodKey = "powerrocket.hud.period.afternoon";
                        timeColor = 0xFFFFFF55;
                    } else if (timeOfDay < 15000) {
                        periodKey = "powerrocket.hud.period.dusk";
                        timeColor = 0xFFFFAA55;
                    } else if (timeOfDay < 18000) {
                        periodKey = "powerrocket.hud.period.evening";
                        timeColor = 0xFF0000AA;
                    } else if (timeOfDay < 21000) {
                        periodKey = "powerrocket.hud.period.late_night";
                        timeColor = 0xFFAA55FF;
                    } else {
                        periodKey = "powerrocket.hud.period.dawn";
                        timeColor = 0xFFFF55FF;
                    }
                    
                    // The day count is shown one-based, so game time below 24000 reads as day 1.
                    String timeText = Lang.t("powerrocket.hud.day", Lang.t(periodKey).getString(), String.valueOf(day + 1)).getString();
                    graphics.text(client.font, timeText, x, cy, timeColor);
                    cy -= 10;
                }
                
                // Real time (short hour)
                if (ModConfig.showRealTimeHud) {
                    // Uses the system's local time zone, not the game clock.
                    int shortHour = LocalTime.now().getHour();
                    // Three-hour bands. For example, hour 13 is below 15 but not below 12, so it
                    // is yellow.
                    int timeColor = shortHour < 3 ? 0xFFFF55FF :      // 0-2 (Deep Night) - Dawn Color
                                   shortHour < 6 ? 0xFF55FFFF :        // 3-5 (Dawn/Morning) - Light Blue
                                   shortHour < 9 ? 0xFF5555FF :       // 6-8 (Forenoon) - Blue
                                   shortHour < 12 ? 0xFFFF5555 :      // 9-11 (Noon) - Red
                                   shortHour < 15 ? 0xFFFFFF55 :      // 12-14 (Afternoon) - Yellow
                                   shortHour < 18 ? 0xFFFFAA55 :      // 15-17 (Dusk) - Orange
                                   shortHour < 21 ? 0xFF0000AA :      // 18-20 (Evening) - Dark Blue
                                   0xFFAA55FF;                         // 21-23 (Night) - Purple
                    // Formats a 24-hour clock with seconds, such as 07:05:09.
                    String realTimeText = LocalDateTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"));
                    graphics.text(client.font, realTimeText, x, cy, timeColor, false);
                    cy -= 10;
                }
                
                // Blank space before items section
                cy -= 5;
                
                // Elytra Durability (with item icon)
                if (ModConfig.showElytraDurabilityHud) {
                    ItemStack chestStack = player.getItemBySlot(EquipmentSlot.CHEST);
                    // The row is omitted entirely, with no icon and no spacing, when no elytra is
                    // worn.
                    if (!chestStack.isEmpty() && chestStack.getItem() == Items.ELYTRA) {
                        // Example: a maximum of 400 with 300 damage leaves 100, which is 25
                        // percent and therefore yellow.
                        int remaining = chestStack.getMaxDamage() - chestStack.getDamageValue();
                        int maxDurability = chestStack.getMaxDamage();
                        // The cast truncates, so 20.9 percent becomes 20, and because the yellow
                        // band needs more than 20 it shows red.
                        int percentage = (int)((double)remaining / maxDurability * 100);
                        
                        // Color based on uses percentage: green if greater than 50%, yellow if 20-50%, red if less than 20%
                        int durabilityColor = percentage > 50 ? 0xFF55FF55 :  // Green
                                            percentage > 20 ? 0xFFFFFF55 :     // Yellow
                                            0xFFFF5555;                         // Red
                        
                        // Draw item icon
                        graphics.fakeItem(chestStack, x, cy - 2);
                        // Shows the raw remaining/maximum values; the percentage only chooses the
                        // colour.
                        String durabilityText = remaining + "/" + maxDurability;
                        graphics.text(client.font, durabilityText, x + 18, cy, durabilityColor);
                        // Icon rows are 14 pixels tall because the icon is drawn 2 pixels above
                        // the text line.
                        cy -= 14;
                    }
                }
                
                // Totem Count (with item icon)
                if (ModConfig.showTotemCountHud) {
                    // Counts totems in the 41 inventory slots only; shulker contents are added
                    // separately for the total.
                    int totemCount = 0;
                    
                    // Count in regular inventory
                    for (int i = 0; i <= 40; i++) {
                        // Slots 0 to 40 inclusive are read, which in vanilla covers the main
                        // inventory, the armor slots and the offhand.
                        ItemStack stack = player.getInventory().getItem(i);
                        if (!stack.isEmpty() && stack.getItem() == Items.TOTEM_OF_UNDYING) {
                            totemCount += stack.getCount();
                        }
                    }
                    
                    // Count in shulker boxes
                    int totemInShulkers = countInShulkerBoxes(player, stack -> stack.getItem() == Items.TOTEM_OF_UNDYING);
                    
                    // Calculate total count (inventory + shulker boxes)
                    int totalCount = totemCount + totemInShulkers;
                    
                    // Draw item icon
                    ItemStack totemIcon = new ItemStack(Items.TOTEM_OF_UNDYING, 1);
                    // A fresh totem stack supplies the icon, so the row is drawn even when the
                    // count is zero.
                    graphics.fakeItem(totemIcon, x, cy - 2);
                    // Shows loose count over overall count. For example, 2 loose and 5 inside
                    // boxes reads "2/7".
                    String totemText = totemCount + "/" + totalCount;
                    graphics.text(client.font, totemText, x + 18, cy, 0xFFFFFFFF);
                    cy -= 14;
                }
                
                // Combined Rocket Count (with enchant glint effect)
                if (ModConfig.showPowerRocketCountHud) {
                    // Counts only the five power rocket levels listed below when they sit loose in
                    // the inventory.
                    int rocketCount = 0;
                    
                    // Count in regular inventory
                    for (int i = 0; i <= 40; i++) {
                        ItemStack stack = player.getInventory().getItem(i);
                        // Items are compared by identity against the five registered level items.
                        if (!stack.isEmpty() && (
                            stack.getItem() == PowerRocketMod.POWER_ROCKET_LEVEL_1 ||
                            stack.getItem() == PowerRocketMod.POWER_ROCKET_LEVEL_2 ||
                            stack.getItem() == PowerRocketMod.POWER_ROCKET_LEVEL_3 ||
                            stack.getItem() == PowerRocketMod.POWER_ROCKET_LEVEL_4 ||
                            stack.getItem() == PowerRocketMod.POWER_ROCKET_LEVEL_5
                        )) {
                            // Stack sizes are summed, so one slot holding 16 rockets adds 16.
                            rocketCount += stack.getCount();
                        }
                    }
                    
                    // Count in shulker boxes (all PowerRocketItems)
                    int rocketInShulkers = countInShulkerBoxes(player, stack -> stack.getItem() instanceof PowerRocketItem);
                    
                    // Calculate total count (inventory + shulker boxes)
                    int totalCount = rocketCount + rocketInShulkers;
                    
                    // Draw item icon with enchant glint effect
                    ItemStack rocketIcon = new ItemStack(Items.FIREWORK_ROCKET, 1);
                    // Forces the enchantment shimmer onto a plain firework icon so this row looks
                    // different from the firework row below.
                    rocketIcon.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);
                    graphics.fakeItem(rocketIcon, x, cy - 2);
                    // The shulker scan above matches any PowerRocketItem rather than the five
                    // listed levels, so the total counts any such item found in boxes.
                    String rocketText = rocketCount + "/" + totalCount;
                    graphics.text(client.font, rocketText, x + 18, cy, 0xFFFFFFFF);
                    cy -= 14;
                }
                
                // Firework Rocket Count (with item icon)
                if (ModConfig.showFireworkCountHud) {
                    // Only vanilla firework rockets match here, so power rockets are not counted
                    // twice.
                    int fireworkCount = 0;
                    
                    // Count in regular inventory
                    for (int i = 0; i <= 40; i++) {
                        ItemStack stack = player.getInventory().getItem(i);
                        // Matches the item type only, so fireworks with different flight data are
                        // summed together.
                        if (!stack.isEmpty() && stack.getItem() == Items.FIREWORK_ROCKET) {
                            fireworkCount += stack.getCount();
                        }
                    }
                    
                    // Count in shulker boxes
                    int fireworkInShulkers = countInShulkerBoxes(player, stack -> stack.getItem() == Items.FIREWORK_ROCKET);
                    
                    // Calculate total count (inventory + shulker boxes)
                    int totalCount = fireworkCount + fireworkInShulkers;
                    
                    // Draw item icon
                    ItemStack fireworkIcon = new ItemStack(Items.FIREWORK_ROCKET, 1);
                    // Shares the same plain firework icon as the power rocket row but without the
                    // glint.
                    graphics.fakeItem(fireworkIcon, x, cy - 2);
                    // Same loose/total format as the totem row.
                    String fireworkText = fireworkCount + "/" + totalCount;
                    graphics.text(client.font, fireworkText, x + 18, cy, 0xFFFFFFFF);
                    // This is the last row, so the cursor's final value is not used.
                    cy -= 14;
                }
            }
        );
    }
    
    /**
     * Walks the same 41 slots as the callers and, for each shulker box item found, sums the counts
     * of the box's stored stacks that pass the predicate. The result covers only box contents, and
     * callers add their own loose counts to it.
     */
    private static int countInShulkerBoxes(Player player, Predicate<ItemStack> predicate) {
        int count = 0;
        
        for (int i = 0; i <= 40; i++) {
            ItemStack stack = player.getInventory().getItem(i);

            // The pattern binding gives the block item so its block can be checked without a
            // separate cast.
            if (!stack.isEmpty() && stack.getItem() instanceof BlockItem blockItem &&
                blockItem.getBlock() instanceof ShulkerBoxBlock) {
                
                ItemContainerContents container = stack.get(DataComponents.CONTAINER);
                // A box without container data contributes nothing to the count.
                if (container != null) {
                    // Stored stacks that pass the predicate are summed by stack size. For example,
                    // two stored stacks of 64 fireworks add 128.
                    count += container.nonEmptyItemCopyStream()
                        .filter(predicate)
                        .mapToInt(ItemStack::getCount)
                        .sum();
                }
            }
        }
        
        // Returns 0 when no shulker box is held or when no box contains a matching item.
        return count;
    }
    
    /**
     * Maps yaw to one of sixteen 22.5-degree compass sectors centred on multiples of 22.5, with
     * south at 0. The eight main points get a plain label, while the eight in-between points also
     * pass the signed offset from their sector centre. For example, yaw -100 becomes 260 and reads
     * as east, while yaw 25 reads as ssw with an offset of 2.5, formatted as 3.
     */
    private static String getDirectionInfo(float yaw) {
        // Shifts the [-180, 180] range into [0, 360) so the sector bounds can be checked in one
        // ascending chain.
        float normalizedYaw = yaw < 0 ? yaw + 360 : yaw;
        
        // South is the only sector that wraps across 0, so it is tested with an OR before the
        // chain starts.
        if (normalizedYaw >= 348.75 || normalizedYaw < 11.25) {
            return dir("s");
        } else if (normalizedYaw < 33.75) {
            // Offsets stay within (-11.25, 11.25) because each in-between sector is centred on the
            // value subtracted here.
            return dir("ssw", normalizedYaw - 22.5);
        } else if (normalizedYaw < 56.25) {
            return dir("sw");
        } else if (normalizedYaw < 78.75) {
            return dir("wsw", normalizedYaw - 67.5);
        } else if (normalizedYaw < 101.25) {
            return dir("w");
        } else if (normalizedYaw < 123.75) {
            return dir("wnw", normalizedYaw - 112.5);
        } else if (normalizedYaw < 146.25) {
            return dir("nw");
        } else if (normalizedYaw < 168.75) {
            return dir("nnw", normalizedYaw - 157.5);
        } else if (normalizedYaw < 191.25) {
            return dir("n");
        } else if (normalizedYaw < 213.75) {
            return dir("nne", normalizedYaw - 202.5);
        } else if (normalizedYaw < 236.25) {
            return dir("ne");
        } else if (normalizedYaw < 258.75) {
            return dir("ene", normalizedYaw - 247.5);
        } else if (normalizedYaw < 281.25) {
            return dir("e");
        } else if (normalizedYaw < 303.75) {
            return dir("ese", normalizedYaw - 292.5);
        } else if (normalizedYaw < 326.25) {
            return dir("se");
        } else if (normalizedYaw < 348.75) {
            return dir("sse", normalizedYaw - 337.5);
        }
        
        // Reached only when no comparison holds, as with a NaN yaw, which then reads as south.
        return dir("s");
    }

    /**
     * Builds the translation key from the sector suffix, such as powerrocket.hud.dir.nw.
     */
    private static String dir(String key) {
        return Lang.t("powerrocket.hud.dir." + key).getString();
    }

    /**
     * Passes the offset rounded to whole degrees as the translation argument.
     */
    private static String dir(String key, double angle) {
        return Lang.t("powerrocket.hud.dir." + key, String.format("%.0f", angle)).getString();
    }
    
    /**
     * Uses the same sector bounds as getDirectionInfo, so each label has a matching colour.
     * Several in-between points use an alpha byte below FF and so render partly transparent.
     */
    private static int getDirectionColor(float yaw) {
        float normalizedYaw = yaw < 0 ? yaw + 360 : yaw;
        
        if (normalizedYaw >= 348.75 || normalizedYaw < 11.25) {
            return 0xFFFF5555;  // South (-Z) - Red
        } else if (normalizedYaw < 33.75) {
            return 0xFFFFAA55;  // SSW - Orange
        } else if (normalizedYaw < 56.25) {
            return 0xFFFFFF55;  // SW - Yellow
        } else if (normalizedYaw < 78.75) {
            return 0xAAFF5555;  // WSW
        } else if (normalizedYaw < 101.25) {
            return 0xFF55FF55;  // West (+X) - Green
        } else if (normalizedYaw < 123.75) {
            return 0x55FFAA55;  // WNW
        } else if (normalizedYaw < 146.25) {
            return 0xFF55FFFF;  // NW - Cyan
        } else if (normalizedYaw < 168.75) {
            return 0x55AAFF55;  // NNW
        } else if (normalizedYaw < 191.25) {
            return 0xFF5555FF;  // North (+Z) - Blue
        } else if (normalizedYaw < 213.75) {
            return 0xAA55FFAA;  // NNE
        } else if (normalizedYaw < 236.25) {
            return 0xFFFF55FF;  // NE - Magenta
        } else if (normalizedYaw < 258.75) {
            return 0xFF55AAAA;  // ENE
        } else if (normalizedYaw < 281.25) {
            return 0xFFAA55FF;  // East (-X) - Purple
        } else if (normalizedYaw < 303.75) {
            return 0xFFAA55AA;  // ESE - Purple-Pink
        } else if (normalizedYaw < 326.25) {
            return 0xFFFFAA55;  // SE - Orange
        } else if (normalizedYaw < 348.75) {
            return 0xAAFFAA55;  // SSE
        }
        
        // Reached only when no bound matches, as with a NaN yaw; this gives white, while the label
        // falls back to south.
        return 0xFFFFFFFF;
    }
    
}
