// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import net.minecraft.world.item.ItemStack;

/** 41 slots: 0-35 main (0-8 the hotbar), 36-39 armour (feet to head), 40 the off hand. */
public class Inventory {
    private final ItemStack[] items = new ItemStack[41];
    public int selected;

    public Inventory() { Arrays.fill(items, ItemStack.EMPTY); }

    public int getContainerSize() { return items.length; }
    public ItemStack getItem(int slot) { return slot >= 0 && slot < items.length ? items[slot] : ItemStack.EMPTY; }
    public void setItem(int slot, ItemStack stack) { items[slot] = stack; }

    /** Merges into stacks of the same item, then fills empty main slots; false if some is left. */
    public boolean add(ItemStack stack) {
        for (int i = 0; i < 36 && !stack.isEmpty(); i++) {
            ItemStack s = items[i];
            // Matches on the item alone; the game also needs equal components and tries the
            // selected slot and the off hand first.
            if (!s.isEmpty() && s.getItem() == stack.getItem() && s.getCount() < s.getMaxStackSize()) {
                int n = Math.min(stack.getCount(), s.getMaxStackSize() - s.getCount());
                s.grow(n); stack.shrink(n);
            }
        }
        for (int i = 0; i < 36 && !stack.isEmpty(); i++) {
            if (items[i].isEmpty()) { items[i] = stack.copy(); stack.setCount(0); }
        }
        return stack.isEmpty();
    }

    public void copyFrom(Inventory other) {
        for (int i = 0; i < items.length; i++) items[i] = other.items[i].copy();
        selected = other.selected;
    }
}
