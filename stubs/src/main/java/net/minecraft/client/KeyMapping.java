// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/** A named key: held or not, and the presses not yet consumed. */
public class KeyMapping {
    public static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
    private final String name;
    private final int key;
    private final Category category;
    private boolean down;
    private int clickCount;

    /**
     * Unlike the game, whose constructor adds each mapping to ALL, this stub lists a mapping only
     * when KeyMappingHelper registers it.
     */
    public KeyMapping(String name, InputConstants.Type type, int key, Category category) { this.name = name; this.key = key; this.category = category; }

    public String getName() { return name; }
    public int getKey() { return key; }
    public Category getCategory() { return category; }
    public boolean isDown() { return down; }
    public void setDown(boolean down) { this.down = down; }
    /** A key press as the keyboard handler gives it: held, and one click counted. */
    public void press() { down = true; clickCount++; }
    public boolean consumeClick() { if (clickCount == 0) return false; clickCount--; return true; }

    public record Category(Identifier id) {
        public static final Category MOVEMENT = new Category(Identifier.parse("movement"));
        public static Category register(Identifier id) { return new Category(id); }
        public Component label() { return Component.translatable(id.toLanguageKey("key.category")); }
    }
}
