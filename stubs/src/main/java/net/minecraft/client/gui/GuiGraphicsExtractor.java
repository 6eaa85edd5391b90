// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/** Draw calls recorded in order, since nothing is rendered. */
public class GuiGraphicsExtractor {
    public final List<String> calls = new ArrayList<>();
    private final int width, height;

    public GuiGraphicsExtractor(int width, int height) { this.width = width; this.height = height; }

    public int guiWidth() { return width; }
    public int guiHeight() { return height; }
    public void fill(int x1, int y1, int x2, int y2, int color) { calls.add(String.format("fill %d,%d..%d,%d #%08X", x1, y1, x2, y2, color)); }
    public void text(Font font, String text, int x, int y, int color) { text(font, text, x, y, color, true); }
    /**
     * The font and shadow flag are ignored here, while the game draws with the given font and adds
     * a drop shadow only when the flag is true.
     */
    public void text(Font font, String text, int x, int y, int color, boolean shadow) { calls.add(String.format("text \"%s\" at %d,%d #%08X", text, x, y, color)); }
    public void text(Font font, Component text, int x, int y, int color) { text(font, text.getString(), x, y, color, true); }
    public void fakeItem(ItemStack stack, int x, int y) {
        calls.add(String.format("item %s%s at %d,%d", stack.getItem(), Boolean.TRUE.equals(stack.get(DataComponents.ENCHANTMENT_GLINT_OVERRIDE)) ? " (glint)" : "", x, y));
    }
    public void blitSprite(String sprite, int x, int y, int w, int h) { calls.add(String.format("sprite %s at %d,%d %dx%d", sprite, x, y, w, h)); }
}
