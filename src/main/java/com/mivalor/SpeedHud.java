/*
 * Registers a HUD render callback that reads the local player's yaw, pitch, position, speed, frame
 * rate, world time, wall-clock time, chest slot and inventory, then draws the readouts that
 * ModConfig enables. Text lines on the left are stacked upward from near the bottom edge, 10
 * pixels apart. Elytra durability and rocket counts are drawn as item icons with text near the
 * bottom-right corner. The static fields keep the last readings between renders and are refreshed
 * only while a flag that shows them is on. The toggle and setter methods change the same ModConfig
 * flags and save them, so the next render uses the new state.
 */
package com.mivalor;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;

public class SpeedHud {
   /**
    * Readings cached between renders. A value is refreshed on every render where a readout that
    * shows it is enabled, so a shown value is never left over from an earlier render.
    */
   private static double currentSpeed = 0.0;
   private static double currentHeight = 0.0;
   private static double currentX = 0.0;
   private static double currentZ = 0.0;
   private static float currentYaw = 0.0F;
   private static float currentPitch = 0.0F;

   public static void init() {
      HudRenderCallback.EVENT.register((drawContext, tickCounter) -> {
         // Nothing is computed or drawn unless at least one of the eleven HUD flags is on. The
         // player check below also skips the whole render when client.field_1724 is null.
         if (ModConfig.showSpeedHud || ModConfig.showHeightHud || ModConfig.showHorizontalCoordHud
                 || ModConfig.showDirectionHud || ModConfig.showPitchHud || ModConfig.showTimeHud
                 || ModConfig.showRealTimeHud || ModConfig.showFpsHud || ModConfig.showFireworkCountHud
                 || ModConfig.showPowerRocketCountHud || ModConfig.showElytraDurabilityHud) {
            class_310 client = class_310.method_1551();
            if (client.field_1724 != null) {
               class_1657 player = client.field_1724;
               boolean needDirectionOrPitch = ModConfig.showDirectionHud || ModConfig.showPitchHud;
               boolean needHeightOrCoord = ModConfig.showHeightHud || ModConfig.showHorizontalCoordHud;
               // Yaw and pitch are refreshed when direction, pitch, height or coordinates are
               // shown. The yaw is first reduced with %, which keeps the sign, and then folded
               // into [-180, 180]. For example, 450 becomes 90, and -200 stays -200 after % and is
               // then folded to 160.
               if (needDirectionOrPitch || needHeightOrCoord) {
                  currentYaw = player.method_36454() % 360.0F;
                  if (currentYaw < -180.0F) {
                     currentYaw += 360.0F;
                  }
                  if (currentYaw > 180.0F) {
                     currentYaw -= 360.0F;
                  }
                  currentPitch = player.method_36455();
               }
               if (needHeightOrCoord) {
                  // Height is floored to whole blocks, so 63.7 becomes 63. X and Z keep their
                  // fractions and are only rounded when formatted with %.0f.
                  class_243 currentPosition = new class_243(player.method_23317(), player.method_23318(), player.method_23321());
                  currentHeight = Math.floor(currentPosition.field_1351);
                  currentX = currentPosition.field_1352;
                  currentZ = currentPosition.field_1350;
               }
               if (ModConfig.showSpeedHud) {
                  currentSpeed = SpeedCalculator.getCurrentSpeed();
               }
               // The first drawn line sits at method_4502 minus 10 (y + 40), and each drawn line
               // moves currentY up by 10. With a value of 480, the lines land at 470, 460, 450 and
               // so on, in the order below. A disabled line leaves no gap.
               int x = 4;
               int y = client.method_22683().method_4502() - 50;
               int currentY = y + 40;
               if (ModConfig.showDirectionHud) {
                  String directionInfo = getDirectionInfo(currentYaw);
                  int directionColor = getDirectionColor(currentYaw);
                  drawContext.method_51433(client.field_1772, directionInfo, x, currentY, directionColor, false);
                  currentY -= 10;
               }
               if (ModConfig.showPitchHud) {
                  // The stored pitch is negated before it is formatted and coloured, so
                  // getPitchColor applies its thresholds to the negated value. For example, a
                  // stored pitch of 30 is displayed as -30 and falls in the below-zero band. The
                  // %+ flag always prints the sign.
                  float correctedPitch = -currentPitch;
                  String pitchInfo = String.format("仰角：%+.0f°", correctedPitch);
                  int pitchColor = getPitchColor(correctedPitch);
                  drawContext.method_51433(client.field_1772, pitchInfo, x, currentY, pitchColor, false);
                  currentY -= 10;
               }
               if (ModConfig.showHorizontalCoordHud) {
                  String coordText = String.format("坐标：(%.0f, %.0f)", currentX, currentZ);
                  drawContext.method_51433(client.field_1772, coordText, x, currentY, -16733441, false);
                  currentY -= 10;
               }
               if (ModConfig.showHeightHud) {
                  String heightText = String.format("高度：%.0f", currentHeight);
                  int heightColor = getHeightColor(currentHeight);
                  drawContext.method_51433(client.field_1772, heightText, x, currentY, heightColor, false);
                  currentY -= 10;
               }
               if (ModConfig.showSpeedHud) {
                  String speedText = String.format("速度：%.2f m/s", currentSpeed);
                  int color = getSpeedColor(currentSpeed);
                  drawContext.method_51433(client.field_1772, speedText, x, currentY, color, false);
                  currentY -= 10;
               }
               // Frame rates of 60 or more, 30 to 59, and below 30 each get their own colour.
               if (ModConfig.showFpsHud) {
                  int currentFps = client.method_47599();
                  int fpsColor;
                  if (currentFps >= 60) {
                     fpsColor = -11141291;
                  } else if (currentFps >= 30) {
                     fpsColor = -171;
                  } else {
                     fpsColor = -43691;
                  }
                  String fpsText = String.format("帧率：%d", currentFps);
                  drawContext.method_51433(client.field_1772, fpsText, x, currentY, fpsColor, false);
                  currentY -= 10;
               }
               // This line is skipped when client.field_1687 is null, even if the flag is on.
               if (ModConfig.showTimeHud && client.field_1687 != null) {
                  long timeOfDay = client.field_1687.method_8532();
                  // dayTime is the position inside a 24000-long cycle and selects one of eight
                  // 3000-wide periods; for example, 30500 gives 6500, which is 中午. The day number
                  // is the method_75260 value divided by 24000, plus one, so any value from 0 to
                  // 23999 reads 第1天.
                  long dayTime = timeOfDay % 24000L;
                  long dayCount = client.field_1687.method_75260() / 24000L;
                  String timePeriod;
                  int timeColor;
                  if (dayTime >= 0L && dayTime < 3000L) {
                     timePeriod = "早晨";
                     timeColor = -1426107051;
                  } else if (dayTime >= 3000L && dayTime < 6000L) {
                     timePeriod = "上午";
                     timeColor = -11141291;
                  } else if (dayTime >= 6000L && dayTime < 9000L) {
                     timePeriod = "中午";
                     timeColor = -43691;
                  } else if (dayTime >= 9000L && dayTime < 12000L) {
                     timePeriod = "下午";
                     timeColor = -171;
                  } else if (dayTime >= 12000L && dayTime < 15000L) {
                     timePeriod = "黄昏";
                     timeColor = -21931;
                  } else if (dayTime >= 15000L && dayTime < 18000L) {
                     timePeriod = "傍晚";
                     timeColor = -11184641;
                  } else if (dayTime >= 18000L && dayTime < 21000L) {
                     timePeriod = "深夜";
                     timeColor = -5614081;
                  } else {
                     timePeriod = "黎明";
                     timeColor = -11141121;
                  }
                  String timeText = String.format("%s 第%d天", timePeriod, dayCount + 1L);
                  drawContext.method_51433(client.field_1772, timeText, x, currentY, timeColor, false);
                  currentY -= 10;
               }
               if (ModConfig.showRealTimeHud) {
                  // Uses the system clock in the default time zone. The hour selects one of eight
                  // three-hour colour bands; for example, 14:05 falls in the 12 to 14 band.
                  LocalDateTime now = LocalDateTime.now();
                  int hour = now.getHour();
                  int realTimeColor;
                  if (hour >= 0 && hour < 3) {
                     realTimeColor = -11141121;
                  } else if (hour >= 3 && hour < 6) {
                     realTimeColor = -1426107051;
                  } else if (hour >= 6 && hour < 9) {
                     realTimeColor = -11141291;
                  } else if (hour >= 9 && hour < 12) {
                     realTimeColor = -43691;
                  } else if (hour >= 12 && hour < 15) {
                     realTimeColor = -171;
                  } else if (hour >= 15 && hour < 18) {
                     realTimeColor = -21931;
                  } else if (hour >= 18 && hour < 21) {
                     realTimeColor = -11184641;
                  } else {
                     realTimeColor = -5614081;
                  }
                  DateTimeFormatter formatter = DateTimeFormatter.ofPattern("HH:mm:ss");
                  String realTimeText = now.format(formatter);
                  drawContext.method_51433(client.field_1772, realTimeText, x, currentY, realTimeColor, false);
                  currentY -= 10;
               }
               // Right-side icons are anchored 80 pixels from the right edge and 15 above the
               // bottom. The elytra row sits 16 higher. The firework and power-rocket icons share
               // a row 36 above bottomY, with the power rocket shifted 40 pixels right so the two
               // do not overlap. Each count is drawn 18 pixels right of its icon and 4 pixels
               // lower.
               int screenWidth = client.method_22683().method_4486();
               int rightX = screenWidth - 80;
               int bottomY = client.method_22683().method_4502() - 15;
               if (ModConfig.showElytraDurabilityHud && client.field_1724 != null) {
                  class_1799 chestStack = client.field_1724.method_6118(class_1304.field_6174);
                  // Drawn only when the chest slot holds class_1802.field_8833. Remaining
                  // durability is the maximum minus the method_7919 value; for example, 400 and
                  // 100 give 300/400, which is 75% and lands in the above-50 band. The count of
                  // elytraStack is set to 1 before it is drawn.
                  if (!chestStack.method_7960() && chestStack.method_7909() == class_1802.field_8833) {
                     int maxDurability = chestStack.method_7936();
                     int currentDurability = chestStack.method_7919();
                     int remainingDurability = maxDurability - currentDurability;
                     class_1799 elytraStack = chestStack.method_7972();
                     elytraStack.method_7939(1);
                     int elytraY = bottomY - 16;
                     drawContext.method_51427(elytraStack, rightX, elytraY);
                     double durabilityPercent = (double)remainingDurability / maxDurability * 100.0;
                     int durabilityColor;
                     if (durabilityPercent > 50.0) {
                        durabilityColor = -11141291;
                     } else if (durabilityPercent > 20.0) {
                        durabilityColor = -171;
                     } else {
                        durabilityColor = -43691;
                     }
                     String durabilityText = String.format("%d/%d", remainingDurability, maxDurability);
                     drawContext.method_51433(client.field_1772, durabilityText, rightX + 18, elytraY + 4, durabilityColor, false);
                  }
               }
               if (ModConfig.showFireworkCountHud && client.field_1724 != null) {
                  int fireworkCount = getFireworkRocketCount(client.field_1724);
                  // The icon and count are drawn only when the inventory total is above zero.
                  if (fireworkCount > 0) {
                     class_1799 rocketStack = new class_1799(class_1802.field_8639, 1);
                     int fireworkY = bottomY - 36;
                     drawContext.method_51427(rocketStack, rightX, fireworkY);
                     String countText = String.format("×%d", fireworkCount);
                     drawContext.method_51433(client.field_1772, countText, rightX + 18, fireworkY + 4, -1, false);
                  }
               }
               if (ModConfig.showPowerRocketCountHud && client.field_1724 != null) {
                  int powerRocketCount = getPowerRocketCount(client.field_1724);
                  // All six power rocket items count toward one total, but the icon is always
                  // POWER_ROCKET_X.
                  if (powerRocketCount > 0) {
                     class_1799 powerRocketStack = new class_1799(PowerRocketMod.POWER_ROCKET_X, 1);
                     int powerRocketY = bottomY - 36;
                     drawContext.method_51427(powerRocketStack, rightX + 40, powerRocketY);
                     String countText = String.format("×%d", powerRocketCount);
                     drawContext.method_51433(client.field_1772, countText, rightX + 58, powerRocketY + 4, -1, false);
                  }
               }
            }
         }
      });
   }

   /**
    * Flips the speed flag and saves the config. A status message naming the new state is shown
    * only when a player exists and showMessageTips is on.
    */
   public static void toggleSpeed() {
      ModConfig.showSpeedHud = !ModConfig.showSpeedHud;
      ModConfig.save();
      class_310 client = class_310.method_1551();
      if (client.field_1724 != null && ModConfig.showMessageTips) {
         client.field_1724.method_7353(class_2561.method_43470("§e 速度显示已" + (ModConfig.showSpeedHud ? "开启" : "关闭")), true);
      }
   }

   /**
    * Works the same way as toggleSpeed, but for the height flag.
    */
   public static void toggleHeight() {
      ModConfig.showHeightHud = !ModConfig.showHeightHud;
      ModConfig.save();
      class_310 client = class_310.method_1551();
      if (client.field_1724 != null && ModConfig.showMessageTips) {
         client.field_1724.method_7353(class_2561.method_43470("§e 高度显示已" + (ModConfig.showHeightHud ? "开启" : "关闭")), true);
      }
   }

   /**
    * Sets the flag and saves the config without showing a message, unlike toggleSpeed.
    */
   public static void setSpeedDisplay(boolean enabled) {
      ModConfig.showSpeedHud = enabled;
      ModConfig.save();
   }

   public static void setHeightDisplay(boolean enabled) {
      ModConfig.showHeightHud = enabled;
      ModConfig.save();
   }

   public static boolean isSpeedDisplayEnabled() {
      return ModConfig.showSpeedHud;
   }

   public static boolean isHeightDisplayEnabled() {
      return ModConfig.showHeightHud;
   }

   /**
    * Speeds below 10, from 10 to below 100, from 100 to below 1000, and 1000 or more each get a
    * different colour; for example, 45.3 falls in the second band.
    */
   private static int getSpeedColor(double speed) {
      if (speed < 10.0) {
         return -11141121;
      } else if (speed < 100.0) {
         return -171;
      } else {
         return speed < 1000.0 ? -43691 : -5614081;
      }
   }

   /**
    * Moves negative yaw into [0, 360) and maps it to one of sixteen 22.5-degree sectors. Cardinal
    * and diagonal sectors return a fixed label. The eight sectors between them return a label plus
    * the signed offset from that sector's centre, rounded to whole degrees. For example, 70 lies
    * in 56.25 to 78.75, whose centre is 67.5, giving 西偏南3°, while 60 gives 西偏南-8°. Values below
    * 11.25 or at least 348.75 wrap to 南.
    */
   private static String getDirectionInfo(float yaw) {
      float normalizedYaw = yaw < 0.0F ? yaw + 360.0F : yaw;
      if (!(normalizedYaw >= 348.75) && !(normalizedYaw < 11.25)) {
         if (normalizedYaw >= 11.25 && normalizedYaw < 33.75) {
            return String.format("南偏西%.0f°", normalizedYaw - 22.5);
         } else if (normalizedYaw >= 33.75 && normalizedYaw < 56.25) {
            return "西南";
         } else if (normalizedYaw >= 56.25 && normalizedYaw < 78.75) {
            return String.format("西偏南%.0f°", normalizedYaw - 67.5);
         } else if (normalizedYaw >= 78.75 && normalizedYaw < 101.25) {
            return "西";
         } else if (normalizedYaw >= 101.25 && normalizedYaw < 123.75) {
            return String.format("西偏北%.0f°", normalizedYaw - 112.5);
         } else if (normalizedYaw >= 123.75 && normalizedYaw < 146.25) {
            return "西北";
         } else if (normalizedYaw >= 146.25 && normalizedYaw < 168.75) {
            return String.format("北偏西%.0f°", normalizedYaw - 157.5);
         } else if (normalizedYaw >= 168.75 && normalizedYaw < 191.25) {
            return "北";
         } else if (normalizedYaw >= 191.25 && normalizedYaw < 213.75) {
            return String.format("北偏东%.0f°", normalizedYaw - 202.5);
         } else if (normalizedYaw >= 213.75 && normalizedYaw < 236.25) {
            return "东北";
         } else if (normalizedYaw >= 236.25 && normalizedYaw < 258.75) {
            return String.format("东偏北%.0f°", normalizedYaw - 247.5);
         } else if (normalizedYaw >= 258.75 && normalizedYaw < 281.25) {
            return "东";
         } else if (normalizedYaw >= 281.25 && normalizedYaw < 303.75) {
            return String.format("东偏南%.0f°", normalizedYaw - 292.5);
         } else if (normalizedYaw >= 303.75 && normalizedYaw < 326.25) {
            return "东南";
         } else {
            return normalizedYaw >= 326.25 && normalizedYaw < 348.75 ? String.format("南偏东%.0f°", normalizedYaw - 337.5) : "南";
         }
      } else {
         return "南";
      }
   }

   /**
    * Uses the same normalisation and sector bounds as getDirectionInfo, so each label shown has a
    * matching colour. The wrapping south sector returns -43691.
    */
   private static int getDirectionColor(float yaw) {
      float normalizedYaw = yaw < 0.0F ? yaw + 360.0F : yaw;
      if (!(normalizedYaw >= 348.75) && !(normalizedYaw < 11.25)) {
         if (normalizedYaw >= 11.25 && normalizedYaw < 33.75) {
            return -21931;
         } else if (normalizedYaw >= 33.75 && normalizedYaw < 56.25) {
            return -171;
         } else if (normalizedYaw >= 56.25 && normalizedYaw < 78.75) {
            return -1426107051;
         } else if (normalizedYaw >= 78.75 && normalizedYaw < 101.25) {
            return -11141291;
         } else if (normalizedYaw >= 101.25 && normalizedYaw < 123.75) {
            return 1442818645;
         } else if (normalizedYaw >= 123.75 && normalizedYaw < 146.25) {
            return -11141121;
         } else if (normalizedYaw >= 146.25 && normalizedYaw < 168.75) {
            return 1437269845;
         } else if (normalizedYaw >= 168.75 && normalizedYaw < 191.25) {
            return -11184641;
         } else if (normalizedYaw >= 191.25 && normalizedYaw < 213.75) {
            return -1437204566;
         } else if (normalizedYaw >= 213.75 && normalizedYaw < 236.25) {
            return -43521;
         } else if (normalizedYaw >= 236.25 && normalizedYaw < 258.75) {
            return -11162966;
         } else if (normalizedYaw >= 258.75 && normalizedYaw < 281.25) {
            return -5614081;
         } else if (normalizedYaw >= 281.25 && normalizedYaw < 303.75) {
            return -5614166;
         } else if (normalizedYaw >= 303.75 && normalizedYaw < 326.25) {
            return -21931;
         } else {
            return normalizedYaw >= 326.25 && normalizedYaw < 348.75 ? -1426085291 : -1;
         }
      } else {
         return -43691;
      }
   }

   /**
    * Receives the already negated pitch. Values below -45, from -45 to below 0, from 0 to below
    * 45, and 45 or more each get their own colour.
    */
   private static int getPitchColor(float pitch) {
      if (pitch < -45.0F) {
         return -11184641;
      } else if (pitch < 0.0F) {
         return -11141291;
      } else {
         return pitch < 45.0F ? -171 : -43691;
      }
   }

   /**
    * Receives the floored height. The bands are 128 and above, 64 to 127, 0 to 63, -64 to -1, and
    * below -64.
    */
   private static int getHeightColor(double height) {
      if (height >= 128.0) {
         return -11141121;
      } else if (height >= 64.0) {
         return -11141291;
      } else if (height >= 0.0) {
         return -16777046;
      } else {
         return height >= -64.0 ? -171 : -43691;
      }
   }

   /**
    * Walks every slot index from 0 up to method_5439() and adds the stack counts of
    * class_1802.field_8639 stacks, so split stacks add up; for example, 64 and 12 give 76. Empty
    * stacks are skipped, and an inventory without any returns 0.
    */
   private static int getFireworkRocketCount(class_1657 player) {
      int count = 0;
      for (int i = 0; i < player.method_31548().method_5439(); i++) {
         class_1799 stack = player.method_31548().method_5438(i);
         if (!stack.method_7960() && stack.method_7909() == class_1802.field_8639) {
            count += stack.method_7947();
         }
      }
      return count;
   }

   /**
    * Uses the same slot walk, but a stack of any of the six PowerRocketMod rocket items adds its
    * count to one shared total.
    */
   private static int getPowerRocketCount(class_1657 player) {
      int count = 0;
      for (int i = 0; i < player.method_31548().method_5439(); i++) {
         class_1799 stack = player.method_31548().method_5438(i);
         if (!stack.method_7960()) {
            class_1792 item = stack.method_7909();
            if (item == PowerRocketMod.POWER_ROCKET_LEVEL_1 || item == PowerRocketMod.POWER_ROCKET_LEVEL_2 || item == PowerRocketMod.POWER_ROCKET_LEVEL_3 ||
                item == PowerRocketMod.POWER_ROCKET_LEVEL_4 || item == PowerRocketMod.POWER_ROCKET_LEVEL_5 || item == PowerRocketMod.POWER_ROCKET_X) {
               count += stack.method_7947();
            }
         }
      }
      return count;
   }
}
