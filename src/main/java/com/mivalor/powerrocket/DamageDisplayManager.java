/*
 * Shows recent damage hits as right-aligned HUD lines that fade out. addEntry appends an entry at
 * age 0, and tick removes entries aged 60 or more before aging the rest by one. render draws the
 * list newest-first from the vertical middle of the screen downward, fading over the last 20
 * ticks. All three methods share one static list with no locking.
 */
package com.mivalor.powerrocket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public class DamageDisplayManager {
    /**
     * Entries are appended in arrival order, so the highest index is the newest, and render walks
     * the list backward to put it on top.
     */
    private static final List<DamageEntry> entries = new ArrayList<>();
    private static final int DISPLAY_TICKS = 60; // 3 seconds
    private static final int FADE_START = 40; // start fading after 2 seconds

    public static void addEntry(String targetName, float damage, boolean isKill) {
        entries.add(new DamageEntry(targetName, damage, isKill, 0));
    }

    public static void tick() {
        // Removal runs before the increment, so an entry aged 59 becomes 60 here and survives
        // until the next tick.
        entries.removeIf(entry -> entry.age >= DISPLAY_TICKS);
        for (DamageEntry e : entries) {
            e.age++;
        }
    }

    public static void render(GuiGraphicsExtractor graphics, DeltaTracker delta) {
        if (entries.isEmpty()) return;
        Minecraft client = Minecraft.getInstance();
        if (client.player == null) return;

        int right = graphics.guiWidth() - 6;
        int y = graphics.guiHeight() / 2;

        for (int i = entries.size() - 1; i >= 0; i--) {
            DamageEntry e = entries.get(i);
            // This skip covers that one-tick window in which an entry sits at age 60 after tick
            // but before the next removal.
            if (e.age >= DISPLAY_TICKS) continue;

            int alpha = 255;
            if (e.age >= FADE_START) {
                // Alpha falls linearly across the 20-tick fade window, e.g. age 50 gives
                // (60-50)/20*255 = 127.5, truncated to 127, and age 59 gives 12.
                alpha = (int) ((DISPLAY_TICKS - e.age) / (double) (DISPLAY_TICKS - FADE_START) * 255.0);
            }

            // Kills draw the name in purple, other hits in yellow.
            int nameColor = e.isKill ? 0xAA55FF : 0xFFFF55;
            String nameStr = "[" + e.targetName + "]";
            String sepStr = ": ";
            String dmgStr = String.format("%.1f", e.damage);

            int nameW = client.font.width(nameStr);
            int sepW = client.font.width(sepStr);
            int dmgW = client.font.width(dmgStr);
            int totalW = nameW + sepW + dmgW;

            // The three pieces are measured first so the combined string ends 6 pixels from the
            // right edge.
            int x = right - totalW;

            // Background
            int bgAlpha = (alpha / 2) << 24;
            // With RGB zero the box is black at half the text alpha, e.g. 255 gives 0x7F000000,
            // spanning 2 pixels left of the text to the right margin.
            graphics.fill(x - 2, y - 1, right, y + 9, bgAlpha);

            // Target name in color
            graphics.text(client.font, nameStr, x, y, (alpha << 24) | (nameColor & 0x00FFFFFF));
            // ": " in white
            graphics.text(client.font, sepStr, x + nameW, y, (alpha << 24) | 0xFFFFFF);
            // Damage number in red
            graphics.text(client.font, dmgStr, x + nameW + sepW, y, (alpha << 24) | 0xFF5555);

            // Each older entry sits 12 pixels below the previous one.
            y += 12;
        }
    }

    private static class DamageEntry {
        String targetName;
        float damage;
        boolean isKill;
        int age;

        DamageEntry(String targetName, float damage, boolean isKill, int age) {
            this.targetName = targetName;
            this.damage = damage;
            this.isKill = isKill;
            this.age = age;
        }
    }
}
