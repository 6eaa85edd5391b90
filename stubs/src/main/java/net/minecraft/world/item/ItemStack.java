// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);
    private final Item item;
    private int count, damage;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(Item item) { this(item, 1); }
    public ItemStack(Item item, int count) { this.item = item; this.count = count; }

    public boolean isEmpty() { return item == null || count <= 0; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int n) { count = n; }
    public void shrink(int n) { count -= n; }
    public void grow(int n) { count += n; }
    public int getMaxStackSize() { return getItem().getMaxStackSize(); }
    public int getDamageValue() { return damage; }
    public int getMaxDamage() { return getItem().getMaxDamage(); }
    public Component getHoverName() { return getItem().getName(this); }
    /**
     * Finds only values set on this stack, where the game falls back to the item's default
     * components.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) { return (T) components.get(type); }
    public <T> void set(DataComponentType<T> type, T value) { components.put(type, value); }
    public ItemStack copy() { ItemStack c = new ItemStack(item, count); c.damage = damage; c.components.putAll(components); return c; }
    @Override public String toString() { return getCount() + " " + getItem(); }
}
