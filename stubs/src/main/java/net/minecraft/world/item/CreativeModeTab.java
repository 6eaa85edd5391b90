// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

/** A creative tab: the stacks it lists. */
public class CreativeModeTab {
    public final List<ItemStack> items = new ArrayList<>();

    public interface Output {
        void accept(ItemStack stack);
        default void accept(Item item) { accept(new ItemStack(item)); }
    }
}
