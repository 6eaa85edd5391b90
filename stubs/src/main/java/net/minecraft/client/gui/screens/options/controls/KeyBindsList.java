// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.client.gui.screens.options.controls;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.FocusableTextWidget;
import net.minecraft.network.chat.Component;

/** The key mappings grouped under their category headers, 20 pixels an entry, scrolled. */
public class KeyBindsList {
    private final int top;
    private final List<Entry> entries = new ArrayList<>();
    private double scrollAmount;

    public KeyBindsList(int top, Font font) {
        this.top = top;
        KeyMapping.Category last = null;
        List<KeyMapping> sorted = new ArrayList<>(KeyMapping.ALL.values());
        // Sorts by the category id text alone, while the game orders categories by their fixed
        // sort order and then the keys by name.
        sorted.sort(java.util.Comparator.comparing(k -> k.getCategory().id().toString()));
        for (KeyMapping k : sorted) {
            if (k.getCategory() != last) { last = k.getCategory(); entries.add(new CategoryEntry(new FocusableTextWidget(200, last.label(), font))); }
            entries.add(new KeyEntry(k));
        }
    }

    public List<Entry> children() { return entries; }
    public int getY() { return top; }
    public double scrollAmount() { return scrollAmount; }
    public void setScrollAmount(double v) { scrollAmount = Math.max(0, Math.min(v, entries.size() * 20)); }

    public abstract class Entry {
        public int getY() { return top + 4 + entries.indexOf(this) * 20 - (int) scrollAmount; }
    }

    public class CategoryEntry extends Entry {
        private final FocusableTextWidget categoryName;
        public CategoryEntry(FocusableTextWidget categoryName) { this.categoryName = categoryName; }
        @Override public String toString() { return "category " + categoryName.getMessage().getString(); }
    }

    public class KeyEntry extends Entry {
        private final KeyMapping key;
        public KeyEntry(KeyMapping key) { this.key = key; }
        @Override public String toString() { return "key " + Component.translatable(key.getName()).getString(); }
    }
}
