// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.material.Fluids;

public class ShulkerBoxBlock extends Block {
    public ShulkerBoxBlock(String name) { super(name, Fluids.EMPTY.defaultFluidState()); }
}
