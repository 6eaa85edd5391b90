// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.world.level.material;

public class Fluid {
    private final FluidState state = new FluidState(this);
    public FluidState defaultFluidState() { return state; }
}
