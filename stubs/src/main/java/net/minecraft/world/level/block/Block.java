// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public class Block {
    private final String name;
    private final BlockState defaultState;
    public Block(String name, FluidState fluid) { this.name = name; this.defaultState = new BlockState(this, fluid); }
    public BlockState defaultBlockState() { return defaultState; }
    /**
     * Gives just the id here, where the game wraps it as Block{...}.
     */
    @Override public String toString() { return "minecraft:" + name; }
}
