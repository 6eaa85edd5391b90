// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.FluidState;

public record BlockState(Block block, FluidState fluid) {
    public Block getBlock() { return block; }
    public boolean isAir() { return block == Blocks.AIR; }
    public boolean is(Block b) { return block == b; }
    public FluidState getFluidState() { return fluid; }
    public boolean canOcclude() { return !isAir() && fluid.isEmpty(); }
    /** Whether the block stops a body moving through it. */
    public boolean blocksMotion() { return !isAir() && fluid.isEmpty() && block != Blocks.POWDER_SNOW; }
}
